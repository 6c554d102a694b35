/*
 * Builds an XML weather request URL from a latitude and longitude; the inherited doRequest then
 * fetches it.
 */
package hr.dorvodor.owm;

import static hr.dorvodor.owm.adt.OWMConstants.OWM_API_BASE_URL;
import static hr.dorvodor.owm.adt.OWMConstants.RESPONSE_TYPE_XML;

public class OWMGeo extends OWM {

    private String m_response_type = RESPONSE_TYPE_XML;
    private double m_latitude;
    private double m_longitude;

    public OWMGeo(double latitude, double longitude) {
        m_latitude = latitude;
        m_longitude = longitude;

        // The default base URL ends in '?', so parameters append directly: 45.8 and 15.9 give
        // lat=45.8&lon=15.9&mode=xml.
        this.api_url_request =
                OWM_API_BASE_URL + // Base URL
                "lat=" + m_latitude +
                "&lon=" + m_longitude +
                "&mode=" + m_response_type;
    }

}
