package prod.avioweather.section.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.activity.MetarDetailActivity;
import prod.avioweather.adapter.MetarArrayAdapter;
import prod.avioweather.adt.Airport;
import prod.avioweather.adt.Metar;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.pooler.MetarPoolerHttp;
import prod.avioweather.pooler.TafPoolerHttp;

/**
 * METAR list. Pulling down clears the caches and reloads the METAR and TAF for every saved
 * airport.
 */
public class MetarSectionFragment extends ListFragment {

	private static MetarArrayAdapter mMetarArrayAdapter = null;
	/**
	 * Public static so pooler tasks can use swipeSetRefreshing, which ignores calls made before
	 * the view exists.
	 */
	public static SwipeRefreshLayout mSwipeRefreshLayout = null;
	/**
	 * METAR tasks started since the list was last emptied; each registers itself when it starts.
	 * empty() cancels them, so a task started before the list was cleared adds nothing to it.
	 */
	public static ArrayList<AsyncTask<?, ?, ?>> mTasks = new ArrayList<AsyncTask<?, ?, ?>>();

	public MetarSectionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View listFragmentView = super.onCreateView(inflater, container, savedInstanceState); 
		// Wraps the ListFragment view in a SwipeRefreshLayout, which becomes the fragment's root
		// view.
		mSwipeRefreshLayout = new SwipeRefreshLayout(container.getContext()); 
		mSwipeRefreshLayout.addView(listFragmentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reload current fragment... 
				Avioweather.removeMemoryCacheAll();
				MetarSectionFragment.empty();
				TafSectionFragment.empty();
				for (Airport a : Avioweather.getAirports()) {
					new MetarPoolerHttp().execute(getActivity(), new WeatherPoolerParams(a.getIcao(), a.getName()));
					new TafPoolerHttp().execute(getActivity(), new WeatherPoolerParams(a.getIcao(), a.getName()));
				}

			} 
		});
		return mSwipeRefreshLayout; 
	} 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSwipeRefreshLayout = null;
	}

	public static void swipeSetRefreshing(boolean value) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(value);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMetarArrayAdapter = new MetarArrayAdapter(getActivity(), R.layout.metar_station_content);
		setListAdapter(mMetarArrayAdapter);

		// Get a handle to the ListView
		ListView mListView = getListView();

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { 
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) { 
				// Swipe is allowed only when the first item is at position 0 with its top at 0, so
				// pulling down in mid list scrolls and does not refresh. An empty list has no
				// children, so swipe stays off.
				boolean enable = false; 
				if(view != null && view.getChildCount() > 0){ 
					boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0; 
					enable = firstItemVisible && topOfFirstItemVisible; 
				} 
				mSwipeRefreshLayout.setEnabled(enable);
			}
		});

		// Only METAR tasks start here; TafSectionFragment starts its own TAF tasks. Those of an
		// earlier view would add to this new list, so they are cancelled first.
		empty();
		for (Airport a : Avioweather.getAirports()) {
			new MetarPoolerHttp().execute(getActivity(),  new WeatherPoolerParams(a.getIcao(), a.getName()));
		}
	}

	public static void refreshUI() {
		mMetarArrayAdapter.notifyDataSetChanged();
	}

	public static Metar addMetar(Metar m) {
		mMetarArrayAdapter.add(m);
		return m;
	}

	public static void empty() {
		for (AsyncTask<?, ?, ?> task : mTasks) {
			task.cancel(false);
		}
		mTasks.clear();
		mMetarArrayAdapter.clear();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d("MetarSectionFragment", "position=" + position + " id=" + id + " item=" + mMetarArrayAdapter.getItem(position).getIcao());

		// The lists fill as tasks finish, and saved airports can be moved or deleted since, so the
		// airport and its TAF are found by the METAR's ICAO. A deleted airport opens nothing.
		Airport airport = null;
		for (Airport a : Avioweather.getAirports()) {
			if (a.getIcao().equalsIgnoreCase(mMetarArrayAdapter.getItem(position).getIcao())) {
				airport = a;
			}
		}
		if (airport == null) {
			return;
		}

		// Send intent to metar details activity
		Intent metar_details = new Intent(getActivity(), MetarDetailActivity.class);
		metar_details.putExtra(MetarDetailActivity.INTENT_ID_METAR, mMetarArrayAdapter.getItem(position).getMetar());
		metar_details.putExtra(MetarDetailActivity.INTENT_ID_METAR_SOURCE, mMetarArrayAdapter.getItem(position).getSource());
		metar_details.putExtra(MetarDetailActivity.INTENT_ID_TAF, TafSectionFragment.getTaf(airport));
		metar_details.putExtra(MetarDetailActivity.INTENT_ID_AIRPORT, airport);
		startActivity(metar_details);

	}
}
