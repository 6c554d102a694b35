package prod.avioweather.section.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adapter.TafArrayAdapter;
import prod.avioweather.adt.Airport;
import prod.avioweather.adt.Taf;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.pooler.TafPoolerHttp;

public class TafSectionFragment extends ListFragment {

	private static TafArrayAdapter mTafArrayAdapter = null;

	public TafSectionFragment() {
	}

	/**
	 * With no TAF at this position yet, it returns a placeholder built from the airport at the
	 * same position, with empty text and source 2.
	 */
	public static Taf getTaf(int position) {
		Taf taf;
		try{
			taf = mTafArrayAdapter.getItem(position);
		} catch(IndexOutOfBoundsException e) {
			Airport airport = Avioweather.getAirport(position);
			taf = new Taf(airport.getIcao(), airport.getName(), "", 2);
		}
		return taf;
	}

	/**
	 * Appends to the end. It is called from TafPoolerHttp.onPostExecute, so the order follows the
	 * order in which tasks finish.
	 */
	public static Taf addMetar(Taf m) {
		mTafArrayAdapter.add(m);
		return m;
	}

	public static void refreshUI() {
		mTafArrayAdapter.notifyDataSetChanged();
	}

	public static void empty() {
		mTafArrayAdapter.clear();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTafArrayAdapter = new TafArrayAdapter(getActivity(), R.layout.taf_station_content);
		setListAdapter(mTafArrayAdapter);
		// Starts one TAF task per saved airport each time the activity is created.
		for (Airport a : Avioweather.getAirports()) {
			new TafPoolerHttp().execute(getActivity(),  new WeatherPoolerParams(a.getIcao(), a.getName()));
		}
	}
}
