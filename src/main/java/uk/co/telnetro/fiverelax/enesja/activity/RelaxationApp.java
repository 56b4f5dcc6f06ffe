package uk.co.telnetro.fiverelax.enesja.activity;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.telnetro.fiverelax.enesja.util.LocaleResolver;

/**
 * The application: gives Preference its context, starts the locale and the image loader that the
 * other-apps and news screens read, and reports each screen's name to the log.
 */
public class RelaxationApp extends Application {

    private static final String TAG = "RelaxationApp";

    private static RelaxationApp app;

    public static RelaxationApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        LocaleResolver.initLocale();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void sendScreenName(String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }
}
