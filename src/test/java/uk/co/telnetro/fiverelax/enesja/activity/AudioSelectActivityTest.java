/*
 * Tests the session menu reached from Home: which session and unlock buttons show before and after
 * purchases, how store prices and billing errors appear, and on which play clicks the upgrade
 * dialog appears instead of playback. Purchases and prices are fed straight into the menu's
 * billing callbacks. Owned purchases and counters live in Preference, which setUp resets before
 * each test, so earlier tests leave no purchases behind.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.telnetro.fiverelax.enesja.Host;
import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.util.Preference;
import uk.co.telnetro.fiverelax.enesja.util.PurchaseItem;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectActivityTest {

    private AudioSelectActivity menu;

    @Before
    public void setUp() {
        Host.newProcess();
    }

    /** Opens the menu as a user does: from the launcher, past the promotion, Home's play button. */
    public static AudioSelectActivity menuFromHome() {
        HomeActivity home = (HomeActivity) Host.launch();
        shadowOf(home).getNextStartedActivity(); // the promotion
        home.clickPlay(null);
        // follow asserts that Home asked for the menu and then runs the menu through its whole
        // start-up lifecycle.
        return Host.follow(home, AudioSelectActivity.class);
    }

    private void openMenu() {
        menu = menuFromHome();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return menu.findViewById(id).getVisibility();
    }

    /**
     * Feeds one successful purchase of the given sku into the menu's purchase callback, the way
     * the billing client would report it.
     */
    private void paid(String sku) {
        menu.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(sku)));
    }

    @Test
    public void unpaidMenuOffersSessionTwoAndAPaidPurchaseOpensIt() {
        openMenu();
        // Unpaid, only session 1 is open, so the right arrow is hidden; the unlock text ends in a
        // space where the price goes once prices arrive.
        assertEquals("Session 1", text(R.id.audioselectactivity_session));
        assertEquals("Unlock session 2 ", text(R.id.audioselectactivity_unlock2_btn));
        assertEquals(View.VISIBLE, visibility(R.id.audioselectactivity_unlockall_btn));
        assertEquals(View.INVISIBLE, visibility(R.id.audioselectactivity_rightimg));

        // Buying session 2 shows its alert, moves the menu to session 2 and raises the next offer
        // to session 3.
        paid(PurchaseItem.SESSION_2);
        assertEquals(menu.getString(R.string.alert_purchase_session_2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Session 2", text(R.id.audioselectactivity_session));
        assertEquals("Unlock session 3 ", text(R.id.audioselectactivity_unlock2_btn));
        assertEquals(View.VISIBLE, visibility(R.id.audioselectactivity_leftimg));
        // With two sessions open, the right arrow cycles: from session 2 it goes to 1, then back
        // to 2.
        menu.clickRight(null);
        assertEquals("Session 1", text(R.id.audioselectactivity_session));
        menu.clickRight(null);
        assertEquals("Session 2", text(R.id.audioselectactivity_session));
    }

    @Test
    public void pricesShowAFailedPurchaseChangesNothingAndTheFullItemHidesBothButtons() {
        openMenu();
        // Each price is matched to its sku and appended to that button's text, filling the space
        // left after the label.
        menu.onSkuDetailsResponse(BillingResponse.OK, Arrays.asList(
                new SkuDetails(PurchaseItem.FULL_ITEM, "€9.99"), new SkuDetails(PurchaseItem.SESSION_2, "€1.99")));
        assertEquals("Unlock all sessions €9.99", text(R.id.audioselectactivity_unlockall_btn));
        assertEquals("Unlock session 2 €1.99", text(R.id.audioselectactivity_unlock2_btn));

        // A cancelled purchase arrives with a null list; it must show no alert and leave the offer
        // in place.
        menu.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, visibility(R.id.audioselectactivity_unlock2_btn));

        // The full item unlocks everything: both unlock buttons hide and the saved session becomes
        // 20.
        paid(PurchaseItem.FULL_ITEM);
        assertEquals(View.INVISIBLE, visibility(R.id.audioselectactivity_unlockall_btn));
        assertEquals(View.INVISIBLE, visibility(R.id.audioselectactivity_unlock2_btn));
        assertEquals(20, Preference.getSession());
    }

    @Test
    public void theHighestOwnedPurchaseWins() {
        // Owning sessions 4 and 2, saved in that order, the menu goes by the higher one. Session
        // 2's offer hides while unlock-all stays, and one step left lands on session 4.
        Preference.savePurchase(PurchaseItem.SESSION_4);
        Preference.savePurchase(PurchaseItem.SESSION_2);
        openMenu();
        assertEquals(View.INVISIBLE, visibility(R.id.audioselectactivity_unlock2_btn));
        assertEquals(View.VISIBLE, visibility(R.id.audioselectactivity_unlockall_btn));
        menu.clickLeft(menu.findViewById(R.id.audioselectactivity_leftimg));
        assertEquals("Session 4", text(R.id.audioselectactivity_session));

        // The info button starts InformationActivity; follow fails if another screen was asked
        // for.
        menu.clickInfo(null);
        Host.follow(menu, InformationActivity.class);
    }

    @Test
    public void aBillingErrorShowsTheToastOnlyWhileOnline() {
        openMenu();
        // A billing error shows a toast while a network is active.
        menu.onSkuDetailsResponse(BillingResponse.ERROR, null);
        assertEquals(menu.getString(R.string.google_play_error), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same error shows nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.onSkuDetailsResponse(BillingResponse.ERROR, null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSecondAndFifthPlayClicksShowTheUpgradeDialogUntilAPurchase() {
        // A play click passes the table name and the current session number to playback as extras.
        openMenu();
        menu.clickSleep(null);
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Sleep", play.getStringExtra("table"));
        assertEquals(1, play.getIntExtra("session", 0));

        // The second play click starts nothing and opens the upgrade dialog.
        menu.clickWake(null);
        assertNull(shadowOf(menu).getNextStartedActivity());
        Dialog nag = ShadowDialog.getLatestDialog();
        assertTrue(nag.isShowing());
        // Idling lets the cancelled purchase come back, which closes the dialog and keeps the
        // unlock offer visible.
        nag.findViewById(R.id.upgradeBtn).performClick();
        Host.idle(); // the stand-in store cancels the purchase
        assertFalse(nag.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.audioselectactivity_unlock2_btn));

        // Counting on: clicks three and four play, and the fifth shows the dialog again.
        menu.clickWake(null);
        assertEquals("Wake", shadowOf(menu).getNextStartedActivity().getStringExtra("table"));
        menu.clickWake(null);
        assertTrue(shadowOf(menu).getNextStartedActivity() != null);
        menu.clickWake(null);
        assertNull(shadowOf(menu).getNextStartedActivity());
        // After the premium button, the sixth click plays.
        ShadowDialog.getLatestDialog().findViewById(R.id.premiumBtn).performClick();
        Host.idle();
        menu.clickWake(null);
        assertTrue(shadowOf(menu).getNextStartedActivity() != null);

        // The show count is reset before buying session 3; once something is owned, the next click
        // plays.
        Preference.setInAppShowCount(1);
        paid(PurchaseItem.SESSION_3);
        menu.clickWake(null);
        assertTrue(shadowOf(menu).getNextStartedActivity() != null);
    }
}
