package net.sf.fennelix.metar;

import java.util.ArrayList;
import java.util.Date;

/**
 * A decoded METAR, filled by MetarParser. Values missing from the report are null.
 */
public class MetarReport {

	String stationId;
	Date date;
	Integer windDirection;
	Float windSpeed = 0f;
	Float windGusts;
	Float temperature;
	Float dewPoint;
	Float pressure;
	boolean cavok;
	ArrayList<SkyCondition> skyConditions = new ArrayList<SkyCondition>();
	ArrayList<WeatherCondition> weatherConditions = new ArrayList<WeatherCondition>();

	public String getStationId() {
		return stationId;
	}

	/**
	 * Observation time (UTC).
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Degrees true, null for variable wind.
	 */
	public Integer getWindDirection() {
		return windDirection;
	}

	/**
	 * 0 when the report has no wind group.
	 */
	public Float getWindSpeedInKnots() {
		return windSpeed;
	}

	public Float getWindGustsInKnots() {
		return windGusts;
	}

	public Float getTemperatureInCelsius() {
		return temperature;
	}

	public Float getDewPointInCelsius() {
		return dewPoint;
	}

	/**
	 * Altimeter setting in inHg from the Annnn group.
	 */
	public Float getPressure() {
		return pressure;
	}

	public boolean getIsCavok() {
		return cavok;
	}

	public ArrayList<SkyCondition> getSkyConditions() {
		return skyConditions;
	}

	public ArrayList<WeatherCondition> getWeatherConditions() {
		return weatherConditions;
	}
}
