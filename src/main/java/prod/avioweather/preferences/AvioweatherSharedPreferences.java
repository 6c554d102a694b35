/*
 * Stores the user's airport list in the app's default SharedPreferences as one JSON string under
 * PREFERENCES_AIRPORTS. Gson with a TypeToken is used so the list elements round-trip as Airport
 * objects.
 */
package prod.avioweather.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import prod.avioweather.adt.Airport;

public class AvioweatherSharedPreferences {
	public static final String PREFERENCES_AIRPORTS = "PrefAirports";

	public static void saveAirports(Context context, ArrayList<Airport> airports) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefEditor = mPrefs.edit();

		Gson gson = new Gson();
		Type listOfAirports = new TypeToken<ArrayList<Airport>>() {}.getType();
		String json = gson.toJson(airports, listOfAirports);
		prefEditor.putString(PREFERENCES_AIRPORTS, json);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		prefEditor.commit();
	}

	public static ArrayList<Airport> loadAirports(Context context) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefEditor = mPrefs.edit();

		Gson gson = new Gson();
		Type listOfAirports = new TypeToken<ArrayList<Airport>>() {}.getType();
		// With nothing saved, the default "" reaches Gson, which returns null for empty input, so
		// callers can get null rather than an empty list.
		String json = mPrefs.getString(PREFERENCES_AIRPORTS, "");
		ArrayList<Airport> airports = gson.fromJson(json, listOfAirports);
		return airports;
	}

}
