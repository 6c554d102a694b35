package prod.avioweather.adt;

import java.io.Serializable;

/**
 * Raw TAF text of one station. The source is a PoolerConstants code (1 network, 2 cache).
 */
public class Taf implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icao;
	private String name;
	private String taf;
	private int source;

	public Taf(String icao, String name, String taf, int source) {
		this.icao = icao;
		this.name = name;
		this.taf = taf;
		this.source = source;
	}

	public String getIcao() {
		return icao;
	}

	public String getName() {
		return name;
	}

	public String getTaf() {
		return taf;
	}

	public int getSource() {
		return source;
	}
}
