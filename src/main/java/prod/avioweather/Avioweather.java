/*
 * Hosts the app's four-page swipe screen and keeps, in static fields, the watched airport list and
 * in-memory METAR, TAF and NOTAM caches keyed by airport. onCreate builds the pager adapter, then
 * fills the list from saved preferences through addAirport, which drops repeated ICAO codes. Other
 * classes reach this state through static synchronized methods that lock the class object, so
 * calls through them don't interleave. The Refresh menu item empties the caches and the METAR and
 * TAF pages, then starts a METAR and a TAF fetch for each listed airport.
 */
package prod.avioweather;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import prod.avioweather.adt.Airport;
import prod.avioweather.adt.Metar;
import prod.avioweather.adt.Taf;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.pooler.MetarPoolerHttp;
import prod.avioweather.pooler.TafPoolerHttp;
import prod.avioweather.preferences.AvioweatherSharedPreferences;
import prod.avioweather.search.AirportSearch;
import prod.avioweather.section.fragment.AirportSectionFragment;
import prod.avioweather.section.fragment.MetarSectionFragment;
import prod.avioweather.section.fragment.TafSectionFragment;

public class Avioweather extends FragmentActivity {

    /**
     * Static so that setTitle can reach it; it is null until onCreate assigns it, and each new
     * activity instance replaces it.
     */
    static SectionsPagerAdapter mSectionsPagerAdapter;
    private static HashMap<String,Metar> mMemoryCacheMetar=new HashMap<String,Metar>(1);
    private static HashMap<String,Taf> mMemoryCacheTaf=new HashMap<String,Taf>(1);
    /**
     * Watched airports in display order; being static, they outlive a recreated activity.
     */
    private static ArrayList<Airport> mAirports=new ArrayList<Airport>(1);
    private static HashMap<String,String> mMemoryCacheNotam=new HashMap<String,String>(1);
	ViewPager mViewPager;

    /**
     * Depends on the adapter that onCreate builds, so it must not run before the activity exists.
     * notifyDataSetChanged makes the pager redraw its title strip, and the position must be 0 to 3
     * or the array write throws.
     */
    public static synchronized String setTitle(int position,String title){
        mSectionsPagerAdapter.setTitle(position, title);
        mSectionsPagerAdapter.notifyDataSetChanged();
        return title;
    }

 	/**
 	 * Returns the live list, not a copy, so a caller that adds or removes entries changes the
 	 * shared state directly.
 	 */
 	public static synchronized ArrayList<Airport> getAirports(){
        return mAirports;
    }

    public static synchronized Airport getAirport(int index){
        return mAirports.get(index);
    }

    /**
     * Compares ICAO codes upper-cased with the English locale, so "lfpg" and "LFPG" count as the
     * same airport and the second is skipped. It returns true whether or not anything was added.
     */
    public static synchronized boolean addAirport(Airport airport){
        boolean found=false;
        for (Airport apt: mAirports){
            if((apt.getIcao().toUpperCase(Locale.ENGLISH)).equals(airport.getIcao().toUpperCase(Locale.ENGLISH)) ){
                found=true;
            }
        }

        if(!found){
            mAirports.add(airport);
        }
        return true;
    }

    /**
     * Same duplicate check as addAirport(Airport). A new airport goes in at index, which must lie
     * between 0 and the list size or ArrayList throws.
     */
    public static synchronized boolean addAirport(int index,Airport airport){
        boolean found=false;
        for (Airport apt: mAirports){
            if((apt.getIcao().toUpperCase(Locale.ENGLISH)).equals(airport.getIcao().toUpperCase(Locale.ENGLISH)) ){
                found=true;
            }
        }

        if(!found){
            mAirports.add(index,airport);
        }
        return true;
    }

    public static synchronized boolean removeAirport(Airport airport){
        return mAirports.remove(airport);
    }

    public static synchronized Airport removeAirport(int index){
        return mAirports.remove(index);
    }

    /**
     * Clears the airport list together with all three caches, so no cached data is left for
     * airports that are no longer listed.
     */
    public static synchronized boolean removeAirportAll(){
        mAirports.clear();
        mMemoryCacheMetar.clear();
        mMemoryCacheTaf.clear();
        mMemoryCacheNotam.clear();
        return true;
    }


 	/**
 	 * Clears cached METAR, TAF and NOTAM data but keeps the airport list.
 	 */
 	public static synchronized boolean removeMemoryCacheAll(){
        mMemoryCacheMetar.clear();
        mMemoryCacheTaf.clear();
        mMemoryCacheNotam.clear();
        return true;
    }

    public static synchronized String setMemoryCacheNotam(String apt,String notam){
         mMemoryCacheNotam.put(apt, notam);
         return notam;
    }

    public static synchronized String getMemoryCacheNotam(String apt){
         return mMemoryCacheNotam.get(apt);
    }

    public static synchronized Metar setMemoryCacheMetar(String apt,Metar metar){
         mMemoryCacheMetar.put(apt, metar);
         return metar;
    }

    public static synchronized Taf setMemoryCacheTaf(String apt,Taf taf){
         mMemoryCacheTaf.put(apt, taf);
         return taf;
    }

    public static synchronized Metar getMemoryCacheMetar(String apt){
         return mMemoryCacheMetar.get(apt);
    }

    public static synchronized Taf getMemoryCacheTaf(String apt){
         return mMemoryCacheTaf.get(apt);
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avioweather);
    	mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
    	mViewPager = (ViewPager) findViewById(R.id.pager);
    	mViewPager.setAdapter(mSectionsPagerAdapter);
   	    // Each loaded airport goes through addAirport, so one already in the static list, for
   	    // example from an earlier instance, is not added twice. A null result from preferences is
   	    // skipped.
   	    ArrayList<Airport> load_airport_list=AvioweatherSharedPreferences.loadAirports(getApplicationContext());
   	    if (load_airport_list!=null){
            for(Airport apt:load_airport_list){
             	addAirport(apt);
            }
        }

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.avioweather, menu);
		return true;
	}

	@Override

    public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their displayed title text, not by their menu id.
		if(item.getTitle().equals("Refresh")){
			// Caches are cleared before the fetches start, so old entries don't stand in for the
			// new results.
			removeMemoryCacheAll();
			MetarSectionFragment.empty();
			TafSectionFragment.empty();
            for (Airport a:getAirports()){
                (new MetarPoolerHttp()).execute(getApplication(),new WeatherPoolerParams(a.getIcao(),a.getName()));
                (new TafPoolerHttp()).execute(getApplication(),new WeatherPoolerParams(a.getIcao(),a.getName()));
            }
	    }
		if(item.getTitle().equals("About")){
		     Dialog about_dialog = new Dialog(this);
		     about_dialog.setContentView(R.layout.about);
		     String title=getString(R.string.about_dialog_title);
			 about_dialog.setTitle(title);
			 about_dialog.show();
		}
		return false;
	}
	

	
    /**
     * An inner, non-static class, so its constructor can read string resources through the
     * enclosing activity.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

   	    private String[] mTitles =new String[4];

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            mTitles[0]=getString(R.string.title_section1);
            mTitles[1]=getString(R.string.title_section2);
            mTitles[2]=getString(R.string.title_section3);
            mTitles[3]=getString(R.string.title_section4);

        }

        @Override
        public Fragment getItem(int position) {
  	         Fragment fragment = null;
            switch (position) {
            case 0:
                fragment = new MetarSectionFragment();
                break;
            case 1:
                fragment = new TafSectionFragment();
                break;
            case 2:
                fragment = new AirportSectionFragment();
                break;
            case 3:
                fragment = new AirportSearch();
                break;
               }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and the length of mTitles.
            return 4;
        }
        
        public String setTitle(int index,String title){
            return mTitles[index]=title;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives the title held for the position, which setTitle may have replaced; outside 0
            // to 3 the result is null.
            switch (position) {
                case 0:
                    return mTitles[0];
                case 1:
                    return mTitles[1];
                case 2:
                    return mTitles[2];
                case 3:
                    return mTitles[3];
               
            }
            return null;
        }
        


    }

}
