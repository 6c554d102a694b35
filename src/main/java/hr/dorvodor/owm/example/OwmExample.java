/*
 * Runs the whole flow once for fixed coordinates: build the request, fetch it, then print the raw
 * XML and each extracted field.
 */
package hr.dorvodor.owm.example;

import hr.dorvodor.owm.OWMGeo;
import hr.dorvodor.owm.adt.OWMResponse;

public class OwmExample {

    public static void main(String[] args) {
        OWMGeo owm = new OWMGeo(45.8072, 15.9676); // Zagreb
        OWMResponse doc = owm.doRequest();

        System.out.println(doc.toString());

        System.out.println("isValid=" + doc.isValid());
        System.out.println("City ID=" + doc.getCityId());
        System.out.println("City name=" + doc.getCityName());
        System.out.println("Sunrise=" + doc.getSunrise());
        System.out.println("Sunset=" + doc.getSunset());

        // Both timestamps print 0 when the sun attribute is missing or unparseable, as after a
        // failed fetch.
        System.out.println("SunriseTimestamp=" + doc.getSunriseAsTimestampMillis());
        System.out.println("SunsetTimestamp=" + doc.getSunsetAsTimestampMillis());
    }

}
