/*
 * Lists the saved airports from the static list in Avioweather rather than from the adapter's own
 * storage: getCount and getItem both read that list, so rows follow its changes. Each row shows
 * ICAO, name, country and IATA/FAA codes with a delete button. Reordering and removal from the
 * list view come in through onDrop and onRemove, which change the same list.
 */
package prod.avioweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adt.Airport;
import prod.avioweather.section.fragment.AirportSectionFragment;
import prod.avioweather.section.fragment.MetarSectionFragment;
import prod.avioweather.section.fragment.TafSectionFragment;
import prod.avioweather.view.DropListener;
import prod.avioweather.view.RemoveListener;

public class AirportArrayAdapter extends ArrayAdapter<Airport> implements RemoveListener, DropListener {

	private Context			mContext;
	private int				mViewResource;

	public AirportArrayAdapter(Context context, int resource) {
		super(context, resource);
		mContext		= context;
		mViewResource	= resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater	inflater = LayoutInflater.from(mContext);
		Airport			item = getItem(position);
		View			rootView;
		TextView		icao;
		TextView		name;
		TextView		country;
		TextView		iata;
		Button			delete;


		rootView = inflater.inflate(mViewResource, null, true);

		icao	= (TextView) rootView.findViewById(R.id.icao);
		name	= (TextView) rootView.findViewById(R.id.detail_name);
		country	= (TextView) rootView.findViewById(R.id.country);
		iata	= (TextView) rootView.findViewById(R.id.iata);
		delete	= (Button) rootView.findViewById(R.id.airport_delete);

		icao.setText(item.getIcao());
		name.setText(item.getName());
		country.setText(item.getCountry());
		iata.setText(item.getIataFaa());

		// The position is captured when the row is built. After a delete, refreshUI runs on the
		// airport, TAF and METAR section fragments, so their rows are rebuilt with current
		// positions.
		final int position_delete = position;

		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Avioweather.removeAirport(position_delete);
				AirportSectionFragment.refreshUI();
				TafSectionFragment.refreshUI();
				MetarSectionFragment.refreshUI();
			}});

		return rootView;
	}

	@Override
	public int getCount() {
		return Avioweather.getAirports().size();
	}

	@Override
	public Airport getItem(int position) {
		return Avioweather.getAirport(position);
	}

	@Override
	public void onDrop(int from, int to) {
		// The target index applies to the list after the removal, so it counts positions without
		// the moved airport.
		Airport temp = Avioweather.getAirport(from);
		Avioweather.removeAirport(from);
		Avioweather.addAirport(to, temp);
	}

	@Override
	public void onRemove(int which) {
		// An index outside the list is ignored rather than passed on.
		if (which >= 0 && which < Avioweather.getAirports().size())
			Avioweather.removeAirport(which);
	}
}
