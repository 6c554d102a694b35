package prod.avioweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Locale;

import prod.avioweather.R;
import prod.avioweather.adt.Taf;

public class TafArrayAdapter extends ArrayAdapter<Taf> {

    private   Context			mContext;
    private   int				mViewResource;

    public TafArrayAdapter(Context context, int resource) {
        super(context, resource);
        mContext		= context;
        mViewResource	= resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater		inflater = LayoutInflater.from(mContext);
        Taf					item = super.getItem(position);
        View				rootView;

        rootView = inflater.inflate(mViewResource, null, true);

        TextView			name;
        TextView			taf_station;
        TextView			taf_value;

        // The cache-error placeholder and a report under four words, such as an empty or NIL one,
        // are shown as is, because the splitting below needs a full report.
        if (item.getTaf().equals(getContext().getString(R.string.cache_read_error))
                || item.getTaf().split(" ", 4).length < 4) {
            name			= (TextView) rootView.findViewById(R.id.detail_name);
            taf_station		= (TextView) rootView.findViewById(R.id.taf_station);
            taf_value		= (TextView) rootView.findViewById(R.id.taf_value);

            name.setText(item.getName());
            taf_station.setText(item.getIcao().toUpperCase(Locale.ENGLISH));
            taf_value.setText(item.getTaf());
        }
        else {
			/* TAF parsing */
            String t[] = item.getTaf().split(" ", 4);
            // The report is split into at most four parts. The first two are kept, the third is
            // dropped and the fourth holds the rest. "TAF EGLL 121100Z 1212/1318 ..." becomes "TAF
            // EGLL\n\n1212/1318 ...".
            String taf_string = t[0] + " " + t[1] + "\n\n" + t[3] + "\n";

            // Change groups get their own lines, using the same rules as the detail screen.
            taf_string = taf_string.replace(" TEMPO",	"\nTEMPO");
            taf_string = taf_string.replace(" BECMG",	"\nBECMG");
            taf_string = taf_string.replace(" PROB",	"\nPROB");
            taf_string = taf_string.replace(" FM",		"\nFM");

            name			= (TextView) rootView.findViewById(R.id.detail_name);
            taf_station		= (TextView) rootView.findViewById(R.id.taf_station);
            taf_value		= (TextView) rootView.findViewById(R.id.taf_value);

            name.setText(item.getName());
            taf_station.setText(item.getIcao().toUpperCase(Locale.ENGLISH));
            taf_value.setText(taf_string);
        }
        return rootView;
    }
}
