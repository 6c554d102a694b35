/*
 * Keeps the airport catalog in an SQLite table and searches it. The inner helper creates the table
 * and loads the catalog the first time the database file is opened, and it rebuilds both when
 * DATABASE_VERSION rises. searchAirport() fetches the database from the helper itself, so it works
 * without a prior open().
 */
package prod.avioweather.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import prod.avioweather.R;

/**
 * The airport catalog as an SQLite table, filled once from res/raw/airport_catalog. Each catalog
 * line holds icao, iata_faa, name, city, country, latitude, longitude, altitude, timezone and dst,
 * separated by commas.
 */
public class DatabaseAdapter {

	private static final String DATABASE_NAME = "airports.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_AIRPORTS = "airports";
	/**
	 * The insert and the SELECT both use this order, which must match the field order of each
	 * catalog line.
	 */
	private static final String[] COLUMNS = { "icao", "iata_faa", "name", "city", "country",
			"latitude", "longitude", "altitude", "timezone", "dst" };

	private final Context mContext;
	private final DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public DatabaseAdapter(Context context) {
		mContext = context;
		mDbHelper = new DatabaseHelper(context);
	}

	public DatabaseAdapter open() {
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Rows whose icao, iata_faa, name, city or country contain the query, in any case. The helper
	 * hands back its open database, or opens it again after close().
	 */
	public Cursor searchAirport(String query) {
		mDb = mDbHelper.getReadableDatabase();
		// Wrapping the query in % makes it a substring match, and a % or _ inside the query also
		// acts as a wildcard; the same pattern is bound to all five placeholders.
		String like = "%" + query + "%";
		return mDb.rawQuery("SELECT _id, " + TextUtils.join(", ", COLUMNS)
				+ " FROM " + TABLE_AIRPORTS + " WHERE icao LIKE ? OR iata_faa LIKE ? OR name LIKE ?"
				+ " OR city LIKE ? OR country LIKE ? ORDER BY icao",
				new String[] { like, like, like, like, like });
	}

	/**
	 * This is an inner class, so onCreate can reach the adapter's context to open the raw
	 * resource.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate inside its own transaction, and only when the
			// database file has no version yet.
			db.execSQL("CREATE TABLE " + TABLE_AIRPORTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " icao TEXT, iata_faa TEXT, name TEXT, city TEXT, country TEXT, latitude REAL,"
					+ " longitude REAL, altitude INTEGER, timezone INTEGER, dst TEXT)");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						mContext.getResources().openRawResource(R.raw.airport_catalog), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines with a different field count are skipped, including a value that
					// contains a comma and a line ending in an empty field, because split drops
					// trailing empty strings.
					String[] fields = line.split(",");
					if (fields.length != COLUMNS.length) {
						continue;
					}
					ContentValues values = new ContentValues();
					for (int i = 0; i < COLUMNS.length; i++) {
						// Every value is put as a string, and SQLite's column affinity stores
						// numeric text in the REAL and INTEGER columns as numbers.
						values.put(COLUMNS[i], fields[i]);
					}
					db.insert(TABLE_AIRPORTS, null, values);
				}
				reader.close();
			} catch (IOException e) {
				throw new RuntimeException("airport_catalog unreadable", e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_AIRPORTS);
			onCreate(db);
		}
	}
}
