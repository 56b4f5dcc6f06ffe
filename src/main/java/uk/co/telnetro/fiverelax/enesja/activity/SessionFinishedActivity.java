/*
 * Shows the screen that follows a session's end, and its button returns to Home.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.activity.base.BaseActivity;

/**
 * Shown when a session's last track has played; its button goes back to Home.
 */
public class SessionFinishedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_finished);
    }

    public void clickRestart(View view) {
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP brings an existing Home forward and closes the screens above it, so restarting
        // doesn't stack a second Home.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
