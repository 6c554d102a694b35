package net.sf.fennelix.metar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One sky group: a cloud layer (FEW, SCT, BKN, OVC, optionally CB or TCU), a vertical
 * visibility (VV) or a clear-sky code (CLR, SKC, NSC, NCD, height 0).
 */
public class SkyCondition {

	private static final Pattern GROUP = Pattern.compile("(FEW|SCT|BKN|OVC|VV)(\\d{3}|///)(CB|TCU)?|CLR|SKC|NSC|NCD");
	private static final String[] TEXT = {
		"FEW", "Few clouds at %d feet",
		"SCT", "Scattered clouds at %d feet",
		"BKN", "Broken clouds at %d feet",
		"OVC", "Overcast at %d feet",
		"VV", "Vertical visibility %d feet",
		"CLR", "Clear sky",
		"SKC", "Clear sky",
		"NSC", "No significant clouds",
		"NCD", "No clouds detected"
	};

	private String contraction;
	private int height;
	private String cloudType;

	private SkyCondition(String contraction, int height, String cloudType) {
		this.contraction = contraction;
		this.height = height;
		this.cloudType = cloudType;
	}

	/**
	 * Returns the condition of a METAR group, or null when the group is not a sky group.
	 */
	static SkyCondition parse(String group) {
		Matcher m = GROUP.matcher(group);
		if (!m.matches())
			return null;
		if (m.group(1) == null)
			return new SkyCondition(group, 0, null);
		// "///" (height not measured) is kept only for VV, as 0
		if (m.group(2).equals("///") && !m.group(1).equals("VV"))
			return null;
		int height = m.group(2).equals("///") ? 0 : Integer.parseInt(m.group(2)) * 100;
		return new SkyCondition(m.group(1), height, m.group(3));
	}

	/**
	 * Height in feet.
	 */
	public int getHeight() {
		return height;
	}

	public String getContraction() {
		return contraction;
	}

	public String getNaturalLanguageString() {
		String s = WeatherCondition.lookup(TEXT, contraction).replace("%d", String.valueOf(height));
		if ("CB".equals(cloudType))
			s += " (cumulonimbus)";
		else if ("TCU".equals(cloudType))
			s += " (towering cumulus)";
		return s;
	}
}
