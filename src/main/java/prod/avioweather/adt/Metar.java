package prod.avioweather.adt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.fennelix.metar.MetarParser;
import net.sf.fennelix.metar.MetarReport;

/**
 * Raw METAR text of one station, with its decoded report (null when the text is not a METAR).
 * The source is a PoolerConstants code (1 network, 2 cache).
 */
public class Metar {

	private static final Pattern QNH = Pattern.compile("Q(\\d{4})");
	private static final Pattern VIS = Pattern.compile("(\\d{4})(NDV|[NSEW]{1,2})?");
	private static final Pattern VIS_SM = Pattern.compile("[PM]?(\\d+)(?:/(\\d+))?SM");

	private String icao;
	private String name;
	private String metar;
	private int source;
	private MetarReport parsed;

	public Metar(String icao, String name, String metar, int source) {
		this.icao = icao;
		this.name = name;
		this.metar = metar;
		this.source = source;
		try {
			parsed = MetarParser.parse(metar);
		} catch (Exception e) {
			parsed = null;
		}
	}

	public String getIcao() {
		return icao;
	}

	public String getName() {
		return name;
	}

	public String getMetar() {
		return metar;
	}

	public int getSource() {
		return source;
	}

	public MetarReport getMetarParsed() {
		return parsed;
	}

	/**
	 * QNH in hPa from the Qnnnn group, or -1 when there is none.
	 */
	public int getQnh() {
		for (String t : body()) {
			Matcher m = QNH.matcher(t);
			if (m.matches())
				return Integer.parseInt(m.group(1));
		}
		return -1;
	}

	/**
	 * Prevailing visibility in metres (CAVOK is 9999, statute miles converted), or -1 when there
	 * is none.
	 */
	public int getVisibility() {
		List<String> body = body();
		for (int i = 0; i < body.size(); i++) {
			String t = body.get(i);
			if (t.equals("CAVOK"))
				return 9999;
			Matcher m = VIS.matcher(t);
			if (m.matches())
				return Integer.parseInt(m.group(1));
			m = VIS_SM.matcher(t);
			if (m.matches()) {
				double miles = Integer.parseInt(m.group(1));
				if (m.group(2) != null) {
					miles /= Integer.parseInt(m.group(2));
					// "1 1/2SM" comes as two tokens
					if (i > 0 && body.get(i - 1).matches("\\d"))
						miles += Integer.parseInt(body.get(i - 1));
				}
				return (int) Math.round(miles * 1609.344);
			}
		}
		return -1;
	}

	private List<String> body() {
		return metar == null ? new ArrayList<String>() : MetarParser.body(metar);
	}
}
