/*
 * Screen listing related apps. Every entry sends its click to the single onClick, which either
 * opens the news info screen or hands a web address to the system with ACTION_VIEW. The sleep
 * entry's address carries the language from LocaleResolver as a query parameter.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melraren.news.utils.NewsUtils;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.activity.base.BaseActivity;
import uk.co.telnetro.fiverelax.enesja.util.LocaleResolver;

public class OtherAppsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other);

        findViewById(R.id.other_apps_serenity).setOnClickListener(this);
        findViewById(R.id.other_apps_rise).setOnClickListener(this);
        findViewById(R.id.other_apps_meditation).setOnClickListener(this);
        findViewById(R.id.other_app_workout).setOnClickListener(this);
        findViewById(R.id.other_apps_kegel).setOnClickListener(this);
        findViewById(R.id.other_apps_escape).setOnClickListener(this);
        findViewById(R.id.other_apps_sleep).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids with no matching case are ignored.
        switch (view.getId()) {
            case R.id.other_apps_serenity:
                NewsUtils.openNewsInfo(this);
                break;
            case R.id.other_apps_rise:
                reviewApp("https://play.google.com/store/apps/details?id=uk.co.telnetro.easyrisealarmclock");
                break;
            case R.id.other_apps_meditation:
                reviewApp("https://play.google.com/store/apps/details?id=uk.co.telnetro.fiveminutemeditation");
                break;
            case R.id.other_app_workout:
                reviewApp("https://play.google.com/store/apps/details?id=uk.co.telnetro.fiveminutehomeworkouts");
                break;
            case R.id.other_apps_kegel:
                reviewApp("https://play.google.com/store/apps/details?id=com.jsdev.pfei");
                break;
            case R.id.other_apps_escape:
                reviewApp("https://play.google.com/store/apps/details?id=uk.co.telnetro.fiveminuteescapes");
                break;
            case R.id.other_apps_sleep:
                // The locale value is appended as-is to the query string.
                reviewApp("http://apps.example/Apps/Sleep.html?lang=" + LocaleResolver.getLocale());
                break;
        }
    }

    /**
     * If no app can handle the address, ActivityNotFoundException is caught and the click does
     * nothing.
     */
    private void reviewApp(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {

        }

    }
}
