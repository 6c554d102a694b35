/*
 * Builds each METAR list row: the station name and ICAO always, and for a parsed report also wind,
 * temperature and dew point, weather, humidity, visibility, pressure, clouds, a flight category
 * and the report's age. An unparsed report shows only its raw text in the weather field.
 * getCeiling supplies the lowest cloud height that, together with visibility, picks the category.
 */
package prod.avioweather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.sf.fennelix.metar.SkyCondition;
import net.sf.fennelix.metar.WeatherCondition;

import prod.avioweather.R;
import prod.avioweather.adt.Metar;

public class MetarArrayAdapter extends ArrayAdapter<Metar> {

    private   Context			mContext;
    private   int				mViewResource;

    public MetarArrayAdapter(Context context, int resource) {
        super(context, resource);
        mContext		= context;
        mViewResource	= resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater		inflater = LayoutInflater.from(mContext);
        // Unlike the airport list, rows here come from the ArrayAdapter's own items.
        Metar				item = super.getItem(position);
        View				rootView;

        rootView = inflater.inflate(mViewResource, null, true);

        TextView			name;
        TextView			metar_station;
        TextView			wind_direction;
        TextView			wind_speed;
        TextView			temperature;
        TextView			weather_condition;
        TextView			humidity;
        TextView			visibility;
        TextView			pressure;
        TextView			sky_condition;
        TextView			meteo_condition;
        TextView			date_source;

        name			= (TextView) rootView.findViewById(R.id.detail_name);
        metar_station	= (TextView) rootView.findViewById(R.id.metar_station);
        wind_direction	= (TextView) rootView.findViewById(R.id.wind_direction);
        wind_speed		= (TextView) rootView.findViewById(R.id.wind_speed);
        temperature		= (TextView) rootView.findViewById(R.id.temperature);
        weather_condition= (TextView) rootView.findViewById(R.id.weather_conditions);
        humidity		= (TextView) rootView.findViewById(R.id.humidity);
        visibility		= (TextView) rootView.findViewById(R.id.visibility);
        pressure		= (TextView) rootView.findViewById(R.id.pressure);
        sky_condition	= (TextView) rootView.findViewById(R.id.sky_conditions);
        meteo_condition	= (TextView) rootView.findViewById(R.id.meteo_condition);
        date_source		= (TextView) rootView.findViewById(R.id.date_souce);

        name.setText(item.getName());

        // A fixed English locale keeps the upper-casing the same whatever the device language.
        metar_station.setText(item.getIcao().toUpperCase(Locale.ENGLISH));

        if (item.getMetarParsed() != null) {

            // A null direction shows "VRB"; otherwise degrees are zero-padded, e.g. 90 gives
            // "090°".
            if (item.getMetarParsed().getWindDirection() == null) {
                wind_direction.setText("VRB");
            } else {
                wind_direction.setText(Html.fromHtml(String.format("%03d&#xb0;", item.getMetarParsed().getWindDirection())));
            }

            // Speeds are rounded, e.g. speed 12.4 with gusts 25 gives "12kts G25kts"; without
            // gusts only the speed is shown.
            if (item.getMetarParsed().getWindGustsInKnots() != null) {
                wind_speed.setText(Html.fromHtml(String.format("%02d<sup><small>kts</small></sup> G%02d<sup><small>kts</small></sup>",
                        Math.round(item.getMetarParsed().getWindSpeedInKnots()),
                        Math.round(item.getMetarParsed().getWindGustsInKnots()))));
            } else {
                wind_speed.setText(Html.fromHtml(String.format("%02d<sup><small>kts</small></sup>",
                        Math.round(item.getMetarParsed().getWindSpeedInKnots()))));
            }

            // Both values are needed; 15 and -2 render as " 15℃  /  -2℃".
            if ((item.getMetarParsed().getTemperatureInCelsius() != null) && (item.getMetarParsed().getDewPointInCelsius() != null)) {
                temperature.setText(String.format("%3d\u2103  / %3d\u2103", Math.round(item.getMetarParsed().getTemperatureInCelsius()), Math.round(item.getMetarParsed().getDewPointInCelsius())));
            }

            ArrayList<WeatherCondition> weatherConditions = item.getMetarParsed().getWeatherConditions();

            String weather_conditions = "";
            // Conditions are lower-cased and joined with line breaks; an empty list leaves the
            // field empty.
            for (WeatherCondition wc : weatherConditions)
            {
                if (weather_conditions.isEmpty()) {
                    weather_conditions = wc.getNaturalLanguageString().toLowerCase();
                } else {
                    weather_conditions = weather_conditions + "<br>" + wc.getNaturalLanguageString().toLowerCase();
                }
            }
            weather_condition.setText(Html.fromHtml(weather_conditions));

            // Example: t = 20 and td = 10 give 100 × e^0.6965 / e^1.3401 ≈ 52.5, which rounds to
            // 53 and shows as " 53%".
            if ((item.getMetarParsed().getTemperatureInCelsius() != null) && (item.getMetarParsed().getDewPointInCelsius() != null)) {
                Double t = item.getMetarParsed().getTemperatureInCelsius().doubleValue();
                Double td = item.getMetarParsed().getDewPointInCelsius().doubleValue();

                /* relative humidity from temperature and dew point (Magnus formula) */
                Double relative_humidity = 100 * (Math.exp((17.625 * td) / (243.04 + td)) / Math.exp((17.625 * t) / (243.04 + t)));
                humidity.setText(String.format("%3d%%", Math.round(relative_humidity)));
            }

            // CAVOK replaces the visibility number.
            if (item.getMetarParsed().getIsCavok()) {
                visibility.setText("CAVOK");
            } else {
                visibility.setText(String.format("%4d", item.getVisibility()));
            }

            // Without a parsed pressure the Metar's QNH is printed; otherwise the parsed value is
            // converted, e.g. 29.92 gives "1013hPa".
            if (item.getMetarParsed().getPressure() == null) {
                pressure.setText(String.format("%4dhPa", item.getQnh()));
            } else {
                /* inHg to hPa */
                pressure.setText(String.format("%4dhPa", Math.round(33.8639f * item.getMetarParsed().getPressure())));
            }

            ArrayList<SkyCondition> lskyc = item.getMetarParsed().getSkyConditions();

            String sky_conditions = "";
            for (SkyCondition sc : lskyc) {
                if (sky_conditions.isEmpty()) {
                    sky_conditions = sc.getNaturalLanguageString().toLowerCase();
                } else {
                    sky_conditions = sky_conditions + "<br>" + sc.getNaturalLanguageString().toLowerCase();
                }
            }

            sky_condition.setText(Html.fromHtml(sky_conditions));

            // A ceiling under 500 or a visibility under 1852 gives LIFR. Otherwise the tests run
            // in order and the first range hit wins: ceiling 800 with visibility 9999 gives IFR,
            // ceiling 4000 with visibility 3000 also gives IFR, ceiling 2000 with visibility 9999
            // gives MVFR, and no cloud layers with visibility 9999 gives VFR. Failing both the IFR
            // and MVFR tests leaves a ceiling of at least 3000 and a visibility of at least 9260,
            // so one of the three labels is always set.
            Integer ceiling = getCeiling(item);
            Integer vis = item.getVisibility();

            if ((ceiling >= 500) && (vis >= 1852)) {
                if ((ceiling >= 500) && (ceiling < 1000) ||
                        ((vis >= 1852) && (vis < 5556))) {
                    meteo_condition.setBackgroundColor(Color.RED);
                    meteo_condition.setText("IFR");
                } else if (((ceiling >= 1000) && (ceiling < 3000)) ||
                        ((vis >= 5556) && (vis < 9260))) {
                    meteo_condition.setBackgroundColor(Color.BLUE);
                    meteo_condition.setText("MVFR");
                } else if ((ceiling >= 3000) && (vis >= 9260)) {
                    meteo_condition.setBackgroundColor(Color.GREEN);
                    meteo_condition.setText("VFR");
                }
            } else {
                meteo_condition.setBackgroundColor(Color.MAGENTA);
                meteo_condition.setText("LIFR");
            }

            Date current_date = new Date();
            Date metar_date = item.getMetarParsed().getDate();

            // Integer division truncates, so 179 seconds counts as 2 minutes; a report dated ahead
            // of the device clock gives a negative age.
            long time_diff_minutes = (current_date.getTime() - metar_date.getTime()) / (60 * 1000);

            String time_diff_string = " - <font color=\"{FONT_COLOR}\">" + time_diff_minutes + " {MINUTES_STRING} ago";
            // Reports older than 120 minutes are shown in red. Exactly 1 minute uses the singular,
            // and every other age, 0 included, is blue with "minutes".
            if (time_diff_minutes > 120) {
                time_diff_string = time_diff_string.replace("{FONT_COLOR}", "red");
                time_diff_string = time_diff_string.replace("{MINUTES_STRING}", "minutes");
            } else if (time_diff_minutes == 1) {
                time_diff_string = time_diff_string.replace("{FONT_COLOR}", "blue");
                time_diff_string = time_diff_string.replace("{MINUTES_STRING}", "minute");
            } else {
                time_diff_string = time_diff_string.replace("{FONT_COLOR}", "blue");
                time_diff_string = time_diff_string.replace("{MINUTES_STRING}", "minutes");
            }

            // The report time in GMT comes first, followed by the coloured age.
            date_source.setText(Html.fromHtml(item.getMetarParsed().getDate().toGMTString() + time_diff_string));
        } else {
            weather_condition.setText(item.getMetar());
        }
        return rootView;
    }

    /**
     * Returns the lowest height among the sky layers, e.g. layers at 2500 and 800 give 800. With
     * no layers the result stays at MAX_VALUE, and a lowest height of 0 is also turned into
     * MAX_VALUE, so in both cases the ceiling never lowers the category. It reads getMetarParsed
     * without a check, which holds because it is only called inside the parsed branch.
     */
    private Integer getCeiling(Metar item) {
        Integer ceiling = Integer.MAX_VALUE;

        for (SkyCondition sc : item.getMetarParsed().getSkyConditions()) {
            if (sc.getHeight() < ceiling)
                ceiling = sc.getHeight();
        }
        if (ceiling == 0)
            ceiling = Integer.MAX_VALUE;

        return ceiling;
    }
}
