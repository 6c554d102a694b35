/*
 * Shared codes and endpoints for the download tasks. The numeric source codes go into Metar and
 * Taf objects, and the strings label analytics events. Most endpoints can be overridden through
 * system properties, which are read once when the class loads. The raw NOTAM URL and both FTP
 * paths are fixed.
 */
package prod.avioweather.pooler;

public class PoolerConstants {
	
	/**
	 * Stored as the source of a Metar or Taf.
	 */
	public static final int POOLER_DATA_FROM_NETWORK = 1;
	public static final int POOLER_DATA_FROM_CACHE = 2;
	public static final String POOLER_DATA_FROM_NETWORK_STRING = "network";
	public static final String POOLER_DATA_FROM_CACHE_STRING = "cache";
	
	public static final String METAR_URL = System.getProperty("avioweather.metar_url", "http://www.vfr.hr/include/metar/");
	public static final String TAF_URL = System.getProperty("avioweather.taf_url", "http://www.vfr.hr/include/taf/");
	/**
	 * The ICAO code is appended to this value, so an override must end with the location
	 * parameter.
	 */
	public static final String NOTAM_URL_REPORT = System.getProperty("avioweather.notam_url", "https://www.notams.faa.gov/dinsQueryWeb/queryRetrievalMapAction.do?reportType=Report&actionType=notamRetrievalByICAOs&submit=View+NOTAMs&retrieveLocId=");
	public static final String NOTAM_URL_RAW = "https://www.notams.faa.gov/dinsQueryWeb/queryRetrievalMapAction.do?reportType=Raw&actionType=notamRetrievalByICAOs&submit=View+NOTAMs&retrieveLocId=";
	
	public static final String TIMEZONE_URL = System.getProperty("avioweather.timezone_url", "https://maps.googleapis.com/maps/api/timezone/xml");
	
	public static final String METAR_FTP_SERVER = System.getProperty("avioweather.metar_ftp_server", "tgftp.nws.noaa.gov");
	public static final String TAF_FTP_SERVER = System.getProperty("avioweather.taf_ftp_server", "tgftp.nws.noaa.gov");
	/**
	 * The tasks append the upper-cased ICAO code and ".TXT" to this directory.
	 */
	public static final String METAR_FTP_PATH = "/data/observations/metar/stations/";
	public static final String TAF_FTP_PATH = "/data/forecasts/taf/stations/";

}
