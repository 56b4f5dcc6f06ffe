/*
 * Session menu where the user picks a numbered session and starts sleep or wake playback for it.
 * In-app purchases and a share-based unlock raise how many sessions are open. activeSessionNum
 * holds the highest open session and sessionNumber the selected one. onCreate restores the first
 * from Preference, the purchase callbacks and the unlock result raise it, and setInfo redraws the
 * buttons from it and saves it back. Playback clicks pass through a counter that sometimes shows
 * an upgrade dialog instead.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.activity.base.PurchaseActivity;
import uk.co.telnetro.fiverelax.enesja.activity.unlock.UnlockActivity;
import uk.co.telnetro.fiverelax.enesja.util.Preference;

public class AudioSelectActivity extends PurchaseActivity {
  /**
   * Preference key set once session 2 is open through sharing or purchase; it is read on every
   * purchase query.
   */
  public static final String UNLOCK_SAVED = "isSocialShareConsumed";
  /**
   * Result code UnlockActivity must return for the share unlock to apply.
   */
  public static final int UNLOCK_RESULT = 22;
  private static final int REQUEST_UNLOCK = 21;

  /**
   * Selected session passed to playback; it starts at 1.
   */
  private int sessionNumber = 1;
  /**
   * Highest open session. A value of 20 marks the full purchase, and any value from 5 up hides
   * both unlock buttons.
   */
  private int activeSessionNum;
  private TextView txtSession;
  private ImageView imgLeft;
  private ImageView imgRight;
  private Button btnFreeSessionShare;

  boolean mIsPremium2 = false;
  boolean mIsPremium3 = false;
  boolean mIsPremium4 = false;
  boolean mIsPremiumAll = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audio_select);
    RelaxationApp application = (RelaxationApp) getApplicationContext();
    application.sendScreenName("Menu");

    initViews();

    activeSessionNum = Preference.getSession();
  }

  @Override
  protected void onInAppQueryFinished() {
    // Checks run from session 2 upward, so the highest owned purchase wins: owning session 2 and
    // session 4 gives 4, and the full purchase gives 20. With nothing owned and no share flag, the
    // value restored in onCreate is kept.
    mIsPremium2 = Preference.hasPurchase("uk.co.telnetro.fiverelax.enesja.session2");
    if (mIsPremium2) {
      activeSessionNum = 2;
      saveFalseSession2Purchase(this);
    } else if (PreferenceManager
        .getDefaultSharedPreferences(this)
        .getBoolean(UNLOCK_SAVED, false)) {
      // Check if the user unlocked free session 2 via social share
      activeSessionNum = activeSessionNum < 2 ? 2 : activeSessionNum;
    }
    mIsPremium3 = Preference.hasPurchase("uk.co.telnetro.fiverelax.enesja.session3");
    if (mIsPremium3) {
      activeSessionNum = 3;
    }
    mIsPremium4 = Preference.hasPurchase("uk.co.telnetro.fiverelax.enesja.session4");
    if (mIsPremium4) {
      activeSessionNum = 4;
    }
    mIsPremiumAll = Preference.hasPurchase("uk.co.telnetro.fiverelax.enesja.full");
    if (mIsPremiumAll) {
      activeSessionNum = 20;
    }

    // A count of 10 is past every nag threshold in checkClickCount, so owners never see the
    // upgrade dialog.
    if (mIsPremium2 || mIsPremium3 || mIsPremium4 || mIsPremiumAll) {
      Preference.setInAppShowCount(10);
    }

    setInfo();
  }

  @Override
  protected void onInAppPurchaseFinished(boolean result, String sku) {
    // A failed purchase changes nothing, and neither does a null sku. An unknown sku skips the
    // switch but still stops the nag and redraws.
    if (!result) return;

    if (sku != null) {
      switch (sku) {
        case "uk.co.telnetro.fiverelax.enesja.session2":
          alert(getString(R.string.alert_purchase_session_2));
          activeSessionNum = 2;
          break;
        case "uk.co.telnetro.fiverelax.enesja.session3":
          alert(getString(R.string.alert_purchase_session_3));
          activeSessionNum = 3;
          break;
        case "uk.co.telnetro.fiverelax.enesja.session4":
          alert(getString(R.string.alert_purchase_session_4));
          activeSessionNum = 4;
          break;
        case "uk.co.telnetro.fiverelax.enesja.full":

          alert(getString(R.string.alert_purchase_session_all));
          activeSessionNum = 20;
          break;
      }
      Preference.setInAppShowCount(10);
      setInfo();
    }
  }

  /**
   * Redraws the unlock buttons and session label from activeSessionNum and saves it. For 2, the
   * session button offers session 3 and the selection moves to 2. For 4, only unlock-all stays.
   * For 20, both buttons hide and the selection is left as it was.
   */
  private void setInfo() {
    ImageView leftImgView = findViewById(R.id.audioselectactivity_leftimg);
    ImageView rightImgView = findViewById(R.id.audioselectactivity_rightimg);
    Button unlockAllBtn = findViewById(R.id.audioselectactivity_unlockall_btn);
    Button unlockSessionBtn = findViewById(R.id.audioselectactivity_unlock2_btn);
    TextView sessionText = findViewById(R.id.audioselectactivity_session);

    String price = Preference.getPrice("uk.co.telnetro.fiverelax.enesja.full");
    String sessionPrice = Preference.getPrice("uk.co.telnetro.fiverelax.enesja.session2");

    // Set button for unlock all
    unlockAllBtn.setText(getResources().getString(R.string.unlckallsessions) + " " + price);

    // Set button for sessions
    unlockSessionBtn.setText(
        getResources().getString(R.string.unlocksessionn)
            + " "
            + (activeSessionNum + 1)
            + " "
            + sessionPrice);

    // Set correct visibility

    if (activeSessionNum >= 5) {
      unlockAllBtn.setVisibility(View.INVISIBLE);
      unlockSessionBtn.setVisibility(View.INVISIBLE);
    } else if (activeSessionNum == 4) {
      unlockSessionBtn.setVisibility(View.INVISIBLE);
    } else if (activeSessionNum < 4) {
      sessionNumber = activeSessionNum;
      unlockSessionBtn.setText(
          getResources().getString(R.string.unlocksessionn)
              + " "
              + (activeSessionNum + 1)
              + " "
              + sessionPrice);
    }

    // This only shows the arrows when more than one session is open and never hides them.
    if (activeSessionNum != 1) {
      rightImgView.setVisibility(View.VISIBLE);
      leftImgView.setVisibility(View.VISIBLE);
    }

    sessionText.setText(getResources().getString(R.string.Session) + " " + sessionNumber);
    updateShareButton();
    // Saved so onCreate starts from the same value before the next purchase query.
    Preference.setSession(activeSessionNum);
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateShareButton();
  }

  /**
   * Shows the share button while session 2 is still closed and Preference.hasListen is true. It is
   * never hidden here, only in saveUnlock.
   */
  private void updateShareButton() {
    boolean hasListen = Preference.hasListen();
    if (activeSessionNum < 2 && hasListen) {
      findViewById(R.id.audioselectactivity_facebook_btn).setVisibility(View.VISIBLE);
    }
  }

  private void initViews() {
    imgLeft = findViewById(R.id.audioselectactivity_leftimg);
    imgRight = findViewById(R.id.audioselectactivity_rightimg);
    ((Button) findViewById(R.id.audioselectactivity_unlockall_btn))
        .setText(getResources().getString(R.string.unlckallsessions));
    txtSession = findViewById(R.id.audioselectactivity_session);
    TextView endSessionByView = findViewById(R.id.audioselectactivity_endSessionBy);

    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto-light.ttf");

    txtSession.setTypeface(typeface);
    endSessionByView.setTypeface(typeface);

    btnFreeSessionShare = findViewById(R.id.audioselectactivity_facebook_btn);
  }

  /**
   * PlaybackActivity receives the table name and the selected session. The launch is skipped when
   * checkClickCount shows the upgrade dialog.
   */
  public void clickSleep(View view) {
    if (checkClickCount()) return;
    Intent intent = new Intent(getApplicationContext(), PlaybackActivity.class);
    intent.putExtra("table", "Sleep");
    intent.putExtra("session", sessionNumber);
    startActivity(intent);
  }

  /**
   * Counts playback clicks in Preference. Tracing from 0: 0→1 plays, 1→2 shows the dialog and
   * blocks, 2→3 and 3→4 play, and 4→5 blocks. From 5 on the count stays put and every click plays.
   */
  private boolean checkClickCount() {
    int inAppShowCount = Preference.getInAppShowCount();
    if (inAppShowCount == 1) {
      Preference.setInAppShowCount(inAppShowCount + 1);

      showInAppDialog();
      return true;
    } else if (inAppShowCount == 4) {
      Preference.setInAppShowCount(inAppShowCount + 1);
      showInAppDialog();
      return true;
    } else if (inAppShowCount < 5) {
      Preference.setInAppShowCount(inAppShowCount + 1);
    }
    return false;
  }

  /**
   * Same path as clickSleep, with the Wake table.
   */
  public void clickWake(View view) {
    if (checkClickCount()) return;
    Intent intent = new Intent(getApplicationContext(), PlaybackActivity.class);
    intent.putExtra("table", "Wake");
    intent.putExtra("session", sessionNumber);
    startActivity(intent);
  }

  public void clickUnlockSession2(View view) {
    triggerSessionPurchase();
  }

  public void clickUnlockAllSession(View view) {
    makePurchase("uk.co.telnetro.fiverelax.enesja.full");
  }

  public void clickInfo(View view) {
    startActivity(new Intent(getApplicationContext(), InformationActivity.class));
  }

  /**
   * Cycles the selection upward and wraps after activeSessionNum; with 3 open it goes 1→2→3→1.
   */
  public void clickRight(View view) {
    imgLeft.setVisibility(View.VISIBLE);
    if (sessionNumber != activeSessionNum) {
      sessionNumber++;
    } else {
      sessionNumber = 1;
    }
    txtSession.setText(getResources().getString(R.string.Session) + " " + sessionNumber);
  }

  /**
   * Cycles downward and wraps at 0; with 3 open, 1 becomes 0 and then 3. With only one session
   * open, the selection stays at 1 and the left arrow hides itself.
   */
  public void clickLeft(View view) {
    imgRight.setVisibility(View.VISIBLE);
    sessionNumber--;
    if (sessionNumber == 0) sessionNumber = activeSessionNum;
    txtSession.setText(getResources().getString(R.string.Session) + " " + sessionNumber);
    if (activeSessionNum == 1) view.setVisibility(View.GONE);
  }

  /**
   * Shows a centred message under a Holo light theme. The message view is looked up after show,
   * once the dialog's views exist.
   */
  void alert(String message) {
    Context context =
        new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);

    AlertDialog.Builder bld = new AlertDialog.Builder(context);
    bld.setMessage(message);
    bld.setNeutralButton(android.R.string.ok, null);
    bld.create();
    Dialog dialog = bld.show();
    TextView tv = dialog.findViewById(android.R.id.message);
    tv.setGravity(Gravity.CENTER);
  }

  private void showInAppDialog() {
    final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
    dialog.setContentView(R.layout.dialog_iap_nag);

    Button upgradeBtn = dialog.findViewById(R.id.upgradeBtn);

    // The label takes the next session number and the session 2 price.
    upgradeBtn.setText(
        String.format(
            Locale.getDefault(),
            getString(R.string.GetSession2),
            (activeSessionNum + 1),
            Preference.getPrice("uk.co.telnetro.fiverelax.enesja.session2")));

    Button premiumBtn = dialog.findViewById(R.id.premiumBtn);
    // Appends the full price to the button's layout text.
    premiumBtn.append(" " + Preference.getPrice("uk.co.telnetro.fiverelax.enesja.full"));

    upgradeBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            triggerSessionPurchase();
            dialog.dismiss();
          }
        });
    premiumBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            makePurchase("uk.co.telnetro.fiverelax.enesja.full");
            dialog.dismiss();
          }
        });

    dialog.show();
  }

  /**
   * Buys the session after the open one; from 4 upward no purchase starts.
   */
  private void triggerSessionPurchase() {
    if (activeSessionNum == 1) makePurchase("uk.co.telnetro.fiverelax.enesja.session2");
    else if (activeSessionNum == 2) makePurchase("uk.co.telnetro.fiverelax.enesja.session3");
    else if (activeSessionNum == 3) makePurchase("uk.co.telnetro.fiverelax.enesja.session4");
  }

  public void clickSocialShare(View view) {
    this.startActivityForResult(new Intent(this, UnlockActivity.class), REQUEST_UNLOCK);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The unlock applies whenever the result code is UNLOCK_RESULT.
    if (resultCode == UNLOCK_RESULT) saveUnlock();
  }

  private void saveUnlock() {
    // Sets session 2 open, hides the share button and redraws; setInfo saves the new value through
    // Preference.setSession.
    activeSessionNum = 2;
    btnFreeSessionShare.setVisibility(View.INVISIBLE);
    setInfo();
  }

  /**
   * Sets UNLOCK_SAVED, so later queries keep session 2 open through the share branch even when the
   * session 2 purchase is not reported.
   */
  private void saveFalseSession2Purchase(Context context) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean(UNLOCK_SAVED, true)
        .apply();
  }
}
