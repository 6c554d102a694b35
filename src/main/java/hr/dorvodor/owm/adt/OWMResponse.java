package hr.dorvodor.owm.adt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

/**
 * Wraps one weather reply. Getters return "" when an element or attribute is absent.
 */
public class OWMResponse {

    private Document m_document;

    public OWMResponse(Document doc) {
        String raw_xml = doc.toString();

        // Re-parse the fetched document with the XML parser
        m_document = Jsoup.parse(raw_xml, "",
                Parser.xmlParser());
    }

    @Override
    public String toString() {
        return m_document.toString();
    }

    public String getCityId() {
        // If several "city" elements match, the value comes from the first one that has the
        // attribute.
        return m_document.select("city").attr("id");
    }

    public String getCityName() {
        return m_document.select("city").attr("name");
    }

    public String getSunrise() {
        return m_document.select("sun").attr("rise");
    }

    /**
     * Returns sunrise as timestamp in milliseconds
     * Sunrise is given in UTC time zone
     * @return sunrise in unix timestamp, or 0 if error occurs
     */
    public Long getSunriseAsTimestampMillis() {
        // Turns "2015-06-01T03:12:45" into "2015-06-01 03:12:45" so it matches the pattern below.
        String sunrise = getSunrise().replace("T", " ");

        // Stays 0 when the attribute is missing or unparseable, which is indistinguishable from
        // the epoch.
        long sunrise_timestamp = 0;
        try {
            // A new formatter each call, since SimpleDateFormat instances must not be shared
            // across threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Reads the text as UTC, not the JVM zone, e.g. "1970-01-01 00:00:01" gives 1000.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date sunrise_date = sdf.parse(sunrise);
            sunrise_timestamp = sunrise_date.getTime();
        } catch (ParseException e) {

        }

        return sunrise_timestamp;
    }

    public String getSunset() {
        return m_document.select("sun").attr("set");
    }

    /**
     * Returns sunset as timestamp in milliseconds
     * Sunset is given in UTC time zone
     * @return sunset in unix timestamp, or 0 if error occurs
     */
    public Long getSunsetAsTimestampMillis() {
        // Same conversion and 0 fallback as the sunrise method.
        String sunset = getSunset().replace("T", " ");

        long sunset_timestamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date sunset_date = sdf.parse(sunset);
            sunset_timestamp = sunset_date.getTime();
        } catch (ParseException e) {

        }

        return sunset_timestamp;
    }

    /**
     * Any document with text counts as valid, including a reply that only carries an error
     * message.
     */
    public boolean isValid() {
        return m_document.text().length() != 0;
    }
}
