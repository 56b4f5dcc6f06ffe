package uk.co.telnetro.fiverelax.enesja.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.activity.base.BaseActivity;

/**
 * Shows how to use the app and leads on to the other apps.
 */
public class InformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
    }

    public void clickOtherApps(View view) {
        startActivity(new Intent(getApplicationContext(), OtherAppsActivity.class));
    }
}
