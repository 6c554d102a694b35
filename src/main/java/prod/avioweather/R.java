package prod.avioweather;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int move_icon=0x7f020001;
        public static final int rounted_button=0x7f020002;
        public static final int rounted_button_green=0x7f020003;
    }
    public static final class id {
        public static final int about_developer=0x7f0b0002;
        public static final int about_developers_label=0x7f0b0001;
        public static final int about_dialog_app_name_version=0x7f0b0000;
        public static final int about_graphic=0x7f0b0004;
        public static final int about_graphics_label=0x7f0b0003;
        public static final int action_about=0x7f0b0044;
        public static final int action_refresh=0x7f0b0043;
        public static final int action_share_notams=0x7f0b0046;
        public static final int action_share_weather=0x7f0b0045;
        public static final int adView=0x7f0b0005;
        public static final int airport_delete=0x7f0b000c;
        public static final int airport_info=0x7f0b000e;
        public static final int altitude_label=0x7f0b0031;
        public static final int button_metar_share=0x7f0b0024;
        public static final int button_notams_share=0x7f0b003f;
        public static final int button_taf_share=0x7f0b0026;
        public static final int city_label=0x7f0b0028;
        public static final int conditions=0x7f0b001d;
        public static final int country=0x7f0b000b;
        public static final int country_label=0x7f0b0029;
        public static final int date_souce=0x7f0b0021;
        public static final int detail_altitude=0x7f0b0032;
        public static final int detail_city=0x7f0b002a;
        public static final int detail_country=0x7f0b002b;
        public static final int detail_dst=0x7f0b0037;
        public static final int detail_latitude=0x7f0b002e;
        public static final int detail_local=0x7f0b0030;
        public static final int detail_longitude=0x7f0b002d;
        public static final int detail_name=0x7f0b000a;
        public static final int detail_qnh=0x7f0b003c;
        public static final int detail_utc=0x7f0b0034;
        public static final int detail_wind=0x7f0b003d;
        public static final int dst_label=0x7f0b0036;
        public static final int fragment_airport=0x7f0b000f;
        public static final int fragment_metar=0x7f0b0010;
        public static final int fragment_search=0x7f0b0011;
        public static final int fragment_taf=0x7f0b0013;
        public static final int humidity=0x7f0b001a;
        public static final int iata=0x7f0b000d;
        public static final int icao=0x7f0b0009;
        public static final int imageView1=0x7f0b0008;
        public static final int latitude_label=0x7f0b002c;
        public static final int local_label=0x7f0b0035;
        public static final int longitude_label=0x7f0b002f;
        public static final int metar=0x7f0b0023;
        public static final int metar_station=0x7f0b0014;
        public static final int meteo_condition=0x7f0b001f;
        public static final int name_label=0x7f0b0027;
        public static final int notams=0x7f0b0040;
        public static final int notams_label=0x7f0b003e;
        public static final int pager=0x7f0b0006;
        public static final int pager_title_strip=0x7f0b0007;
        public static final int pressure=0x7f0b001c;
        public static final int scroll=0x7f0b0022;
        public static final int search=0x7f0b0012;
        public static final int sky_conditions=0x7f0b001e;
        public static final int spacer_date_source=0x7f0b0020;
        public static final int spacer_direction_speed=0x7f0b0016;
        public static final int sunrise=0x7f0b0039;
        public static final int sunrise_label=0x7f0b0038;
        public static final int sunset=0x7f0b003b;
        public static final int sunset_label=0x7f0b003a;
        public static final int taf=0x7f0b0025;
        public static final int taf_station=0x7f0b0041;
        public static final int taf_value=0x7f0b0042;
        public static final int temperature=0x7f0b0018;
        public static final int utc_label=0x7f0b0033;
        public static final int visibility=0x7f0b001b;
        public static final int weather_conditions=0x7f0b0019;
        public static final int wind_direction=0x7f0b0015;
        public static final int wind_speed=0x7f0b0017;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_avioweather=0x7f030001;
        public static final int airport_content=0x7f030002;
        public static final int airport_info_content=0x7f030003;
        public static final int fragment_airport=0x7f030004;
        public static final int fragment_metar=0x7f030005;
        public static final int fragment_search=0x7f030006;
        public static final int fragment_taf=0x7f030007;
        public static final int metar_station_content=0x7f030008;
        public static final int metar_station_detail_content=0x7f030009;
        public static final int taf_station_content=0x7f03000a;
    }
    public static final class menu {
        public static final int avioweather=0x7f0a0000;
        public static final int metar_detail=0x7f0a0001;
    }
    public static final class raw {
        public static final int airport_catalog=0x7f050000;
    }
    public static final class string {
        public static final int about_dialog_developer=0x7f060009;
        public static final int about_dialog_developer_dorvodor=0x7f06000a;
        public static final int about_dialog_graphic=0x7f06000b;
        public static final int about_dialog_graphic_isabolic=0x7f06000c;
        public static final int about_dialog_title=0x7f060008;
        public static final int action_about=0x7f060005;
        public static final int action_refresh=0x7f060004;
        public static final int action_settings=0x7f060003;
        public static final int action_share_notams=0x7f060007;
        public static final int action_share_weather=0x7f060006;
        public static final int airport_remove_label=0x7f060017;
        public static final int app_name=0x7f060001;
        public static final int app_name_version=0x7f060002;
        public static final int cache_read_error=0x7f060011;
        public static final int dst_disabled=0x7f06001a;
        public static final int dst_enabled=0x7f060019;
        public static final int ga_trackingId=0x7f060000;
        public static final int notams_label=0x7f060018;
        public static final int pooler_data_from_cache=0x7f060013;
        public static final int pooler_data_from_network=0x7f060012;
        public static final int retrieve_error=0x7f06001b;
        public static final int retrieve_progress=0x7f06001c;
        public static final int search_add_label=0x7f060016;
        public static final int search_hint=0x7f060015;
        public static final int search_label=0x7f060014;
        public static final int title_section1=0x7f06000d;
        public static final int title_section2=0x7f06000e;
        public static final int title_section3=0x7f06000f;
        public static final int title_section4=0x7f060010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
