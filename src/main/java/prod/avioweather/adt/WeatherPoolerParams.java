package prod.avioweather.adt;

/**
 * Station passed to the pooler tasks: ICAO code and display name.
 */
public class WeatherPoolerParams {

	private String icao;
	private String name;

	public WeatherPoolerParams(String icao, String name) {
		this.icao = icao;
		this.name = name;
	}

	public String getIcao() {
		return icao;
	}

	public String getName() {
		return name;
	}
}
