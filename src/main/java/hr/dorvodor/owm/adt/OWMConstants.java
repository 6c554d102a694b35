package hr.dorvodor.owm.adt;

public class OWMConstants {

    /**
     * The trailing "?" lets subclasses append query parameters straight after it.
     */
    public static final String OWM_API_BASE_URL = System.getProperty("owm.api_base_url", "http://api.openweathermap.org/data/2.5/weather?"); // base URL does not contain API key

    // Response types
    public static final String RESPONSE_TYPE_XML = "xml";

}
