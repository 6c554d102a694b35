/*
 * Base for request types: a subclass sets api_url_request before doRequest fetches that URL with
 * Jsoup and wraps the page in an OWMResponse.
 */
package hr.dorvodor.owm;

import hr.dorvodor.owm.adt.OWMResponse;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

abstract class OWM {
    protected String api_url_request;

    public OWMResponse doRequest() {
        OWMResponse response;

        try {
            Document doc = Jsoup.connect(this.api_url_request).get();
            response = new OWMResponse(doc);
        } catch (IOException e) {
            // On an I/O failure an empty document is wrapped, so isValid reports false.
            response = new OWMResponse(new Document(""));
        }

        return response;
    }
}
