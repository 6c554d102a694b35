/*
 * Holds one airport's catalog values; the constructor sets every field and the class offers only
 * getters.
 */
package prod.avioweather.adt;

import java.io.Serializable;

/**
 * One airport row. Serializable for Intents; the field names are the JSON keys Gson stores.
 */
public class Airport implements Serializable {

	/**
	 * A fixed serial version keeps instances written by one build readable by another as long as
	 * the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String city;
	private String country;
	private String iata_faa;
	private String icao;
	/**
	 * These are boxed types, so coordinates, altitude and timezone may be null.
	 */
	private Double latitude;
	private Double longitude;
	private Integer altitude;
	private Integer timezone;
	private String dst;

	/**
	 * Argument order is name, city, country, iata_faa, icao, which differs from the catalog column
	 * order that begins with icao.
	 */
	public Airport(String name, String city, String country, String iata_faa, String icao,
			Double latitude, Double longitude, Integer altitude, Integer timezone, String dst) {
		this.name = name;
		this.city = city;
		this.country = country;
		this.iata_faa = iata_faa;
		this.icao = icao;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.timezone = timezone;
		this.dst = dst;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getIataFaa() {
		return iata_faa;
	}

	public String getIcao() {
		return icao;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Integer getAltitude() {
		return altitude;
	}

	public Integer getTimezone() {
		return timezone;
	}

	public String getDst() {
		return dst;
	}
}
