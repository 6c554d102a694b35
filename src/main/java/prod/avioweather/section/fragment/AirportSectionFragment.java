/*
 * Shows the saved airports in a drag-and-drop list that can reorder and remove entries, and saves
 * the airport list when the fragment stops. onCreateView swaps the ListFragment's ListView for the
 * fragment_airport layout. onResume builds a new adapter each time, keeps it in a static field for
 * refreshUI, and routes drop and remove events to it.
 */
package prod.avioweather.section.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adapter.AirportArrayAdapter;
import prod.avioweather.preferences.AvioweatherSharedPreferences;
import prod.avioweather.view.DragAndDropListView;
import prod.avioweather.view.DragListener;
import prod.avioweather.view.DropListener;
import prod.avioweather.view.RemoveListener;

public class AirportSectionFragment extends ListFragment {
	private ListView mListView;
	private static AirportArrayAdapter mAirportArrayAdapter = null;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public AirportSectionFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The ListFragment view stays the root; only its ListView is swapped, at the same child
		// index and with the same layout params.
		View layout = super.onCreateView(inflater, container, savedInstanceState);

		// Fake ListView created by super.onCreateView
		final ListView lv = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();
		// Find its index
		int lvIndex = parent.indexOfChild(lv);
		// Remove Fake ListView off View hierarchy
		parent.removeViewAt(lvIndex);

		final LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_airport, container, false);
		// Add LinearLayout (with Real ListView) to View hierarchy
		parent.addView(linearLayout, lvIndex, lv.getLayoutParams());

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		mAirportArrayAdapter = new AirportArrayAdapter(getActivity(),
				R.layout.airport_content);
		setListAdapter(mAirportArrayAdapter);
		// getListView looks up android.R.id.list, so the inserted layout must hold a
		// DragAndDropListView with that id, or the casts below throw ClassCastException.
		mListView = getListView();

		((DragAndDropListView) mListView)
				.setDropListener(new DropListener() {

					@Override
					public void onDrop(final int from, final int to) {
						final AirportArrayAdapter adapter = (AirportArrayAdapter) getListAdapter();
						adapter.onDrop(from, to);
						// invalidateViews redraws the visible rows after the adapter has moved the
						// item.
						getListView().invalidateViews();
					}
				});

		((DragAndDropListView) mListView)
				.setRemoveListener(new RemoveListener() {

					@Override
					public void onRemove(final int which) {
						final AirportArrayAdapter adapter = (AirportArrayAdapter) getListAdapter();
						adapter.onRemove(which);
						getListView().invalidateViews();
					}
				});

		((DragAndDropListView) mListView)
				.setDragListener(new DragListener() {
					@Override
					public void onStartDrag(final View itemView) {
					}

					@Override
					public void onStopDrag(final View itemView) {

					}

					@Override
					public void onDrag(final int x, final int y, final ListView listView) {
					}
				});

	}

	public static void refreshUI() {
		mAirportArrayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop, writing out whatever Avioweather.getAirports holds at that moment.
		AvioweatherSharedPreferences.saveAirports(getActivity(), Avioweather.getAirports());
	}

}
