package prod.avioweather.coordinates;

import android.location.Location;

/**
 * Coordinates as text. The format is one of Location.FORMAT_DEGREES (0), FORMAT_MINUTES (1) and
 * FORMAT_SECONDS (2), e.g. 45.7429 with 1 gives "45:44.574".
 */
public class Coordinates {

	public static String convert(double coordinate, int outputType) {
		return Location.convert(coordinate, outputType);
	}
}
