package prod.avioweather;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
