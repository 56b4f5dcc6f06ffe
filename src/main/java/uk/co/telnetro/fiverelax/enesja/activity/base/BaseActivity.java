package uk.co.telnetro.fiverelax.enesja.activity.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Common superclass of the app's own screens.
 */
public class BaseActivity extends FragmentActivity {
}
