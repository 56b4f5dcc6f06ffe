/*
 * Hosts the unlock flow: onCreate sets the unlock_view layout and puts a new UnlockSession
 * fragment into the container view, and setTitle lets that fragment write each step's title into
 * the unlock_title text view.
 */
package uk.co.telnetro.fiverelax.enesja.activity.unlock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.util.TextViewFont;

/**
 * @see UnlockSession
 */
public class UnlockActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.unlock_view);
    replaceFragment(new UnlockSession());
  }

  /**
   * Sets the title
   * @param title of this view
   */
  public void setTitle(String title) {
    ((TextViewFont) findViewById(R.id.unlock_title)).setText(title);
  }

  /**
   * Replaces the current visible fragment
   */
  private void replaceFragment(Fragment fragment)
          throws IllegalStateException {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transact = fragmentManager.beginTransaction();
    transact.replace(R.id.container, fragment);
    // commitAllowingStateLoss lets the replace go through even if the activity state has already
    // been saved, at the cost that the change can be lost if the activity is later restored.
    transact.commitAllowingStateLoss();
  }
}
