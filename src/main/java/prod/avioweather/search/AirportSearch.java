/*
 * Lets the user search the airport database and add a result to the saved list. The database is
 * opened when the activity is created and closed on stop and on destroy. Every text change or
 * submit runs showSearchResult, which swaps in a new cursor-backed adapter and sets a click
 * listener. A click reads the full row, builds an Airport for Avioweather.addAirport and asks
 * AirportSectionFragment to refresh.
 */
package prod.avioweather.search;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adt.Airport;
import prod.avioweather.database.DatabaseAdapter;
import prod.avioweather.section.fragment.AirportSectionFragment;

public class AirportSearch extends Fragment implements SearchView.OnQueryTextListener,
		SearchView.OnCloseListener {
	private SearchView mSearchView;
	private ListView mListView;

	private DatabaseAdapter mDb;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDb = new DatabaseAdapter(getActivity());
		// Open the database
		mDb.open();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSearchView = (SearchView) view.findViewById(R.id.search);
		mListView = (ListView) view.findViewById(android.R.id.list);

		mSearchView.setIconifiedByDefault(false);
		mSearchView.setQueryHint("icao, iata, name, city, country");

		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout's root gets no layout params from container.
		return inflater.inflate(R.layout.fragment_search, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDb != null) {
			mDb.close();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mDb != null) {
			mDb.close();
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text is replaced by the fixed string "@@@@", so searchAirport never gets an empty
		// query; returning false leaves default handling to the SearchView.
		showSearchResult(newText.isEmpty() ? "@@@@" : newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		showSearchResult(query.isEmpty() ? "@@@@" : query);
		return false;
	}

	private void showSearchResult(String query) {
		mListView.removeAllViewsInLayout();
		Cursor cursor = mDb.searchAirport(query != null ? query : "@@@@");

		if (cursor != null) {
			// The keys pair by index with the view ids below, so icao goes to R.id.icao and
			// country to R.id.country.
			String[] columns_to_display_in_result = new String[] { "icao",
					"name", "country" };
			int[] to_grid_view_columns = new int[] { R.id.icao, R.id.detail_name,
					R.id.country };

			SimpleCursorAdapter airports = new SimpleCursorAdapter(getActivity(),
					R.layout.airport_info_content, cursor,
					columns_to_display_in_result, to_grid_view_columns);

			// The previous query's cursor goes with the adapter that this one replaces.
			if (mListView.getAdapter() != null) {
				((SimpleCursorAdapter) mListView.getAdapter()).getCursor().close();
			}
			mListView.setAdapter(airports);

			// A fresh listener is set on each search and reads from whatever cursor the current
			// adapter holds.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long row) {
					// For a cursor adapter the item is the result cursor moved to that row, so
					// every column read here must be in the search result, or
					// getColumnIndexOrThrow throws IllegalArgumentException.
					Cursor cur = (Cursor) mListView.getItemAtPosition(position);
					String name = cur.getString(cur.getColumnIndexOrThrow("name"));
					String city = cur.getString(cur.getColumnIndexOrThrow("city"));
					String country = cur.getString(cur
							.getColumnIndexOrThrow("country"));
					String iata_faa = cur.getString(cur
							.getColumnIndexOrThrow("iata_faa"));
					String icao = cur.getString(cur.getColumnIndexOrThrow("icao"));
					Double latitude = cur.getDouble(cur
							.getColumnIndexOrThrow("latitude"));
					Double longitude = cur.getDouble(cur
							.getColumnIndexOrThrow("longitude"));
					Integer altitude = cur.getInt(cur
							.getColumnIndexOrThrow("altitude"));
					Integer timezone = cur.getInt(cur
							.getColumnIndexOrThrow("timezone"));
					String dst = cur.getString(cur.getColumnIndexOrThrow("dst"));

					Toast.makeText(getActivity(),
							"Airport " + icao + " added.", Toast.LENGTH_SHORT)
							.show();

					Avioweather.addAirport(new Airport(name, city, country,
							iata_faa, icao, latitude, longitude, altitude,
							timezone, dst));

					// refreshUI uses the static adapter that AirportSectionFragment sets in
					// onResume, so that fragment must have resumed before an item is clicked.
					AirportSectionFragment.refreshUI();
				}
			});
		}
	}

	@Override
	public boolean onClose() {
		return false;
	}

}
