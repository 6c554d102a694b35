package prod.avioweather.section.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import java.util.ArrayList;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adapter.TafArrayAdapter;
import prod.avioweather.adt.Airport;
import prod.avioweather.adt.Taf;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.pooler.PoolerConstants;
import prod.avioweather.pooler.TafPoolerHttp;

public class TafSectionFragment extends ListFragment {

	private static TafArrayAdapter mTafArrayAdapter = null;
	/**
	 * TAF tasks started since the list was last emptied; empty() cancels them, as in
	 * MetarSectionFragment.
	 */
	public static ArrayList<AsyncTask<?, ?, ?>> mTasks = new ArrayList<AsyncTask<?, ?, ?>>();

	public TafSectionFragment() {
	}

	/**
	 * The listed TAF of this airport. With none listed yet, it returns a placeholder built from the
	 * airport, with empty text and source 2.
	 */
	public static Taf getTaf(Airport airport) {
		Taf taf = new Taf(airport.getIcao(), airport.getName(), "", PoolerConstants.POOLER_DATA_FROM_CACHE);
		for (int position = 0; position < mTafArrayAdapter.getCount(); position++) {
			if (mTafArrayAdapter.getItem(position).getIcao().equalsIgnoreCase(airport.getIcao())) {
				taf = mTafArrayAdapter.getItem(position);
			}
		}
		return taf;
	}

	/**
	 * Appends to the end. It is called from TafPoolerHttp.onPostExecute, so the order follows the
	 * order in which tasks finish.
	 */
	public static Taf addTaf(Taf taf) {
		mTafArrayAdapter.add(taf);
		return taf;
	}

	public static void refreshUI() {
		mTafArrayAdapter.notifyDataSetChanged();
	}

	public static void empty() {
		for (AsyncTask<?, ?, ?> task : mTasks) {
			task.cancel(false);
		}
		mTasks.clear();
		mTafArrayAdapter.clear();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTafArrayAdapter = new TafArrayAdapter(getActivity(), R.layout.taf_station_content);
		setListAdapter(mTafArrayAdapter);
		// Starts one TAF task per saved airport each time the activity is created, after
		// cancelling those of an earlier view, which would add to this new list.
		empty();
		for (Airport a : Avioweather.getAirports()) {
			new TafPoolerHttp().execute(getActivity(),  new WeatherPoolerParams(a.getIcao(), a.getName()));
		}
	}
}
