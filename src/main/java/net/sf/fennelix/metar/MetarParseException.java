/*
 * Checked exception holding an optional message and cause; each of the four constructors passes to
 * the matching one in Exception.
 */
package net.sf.fennelix.metar;

public class MetarParseException extends Exception {
	public MetarParseException() {
		super();
	}

	public MetarParseException(String msg) {
		super(msg);
	}

	public MetarParseException(Throwable throwable) {
		super(throwable);
	}

	public MetarParseException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
