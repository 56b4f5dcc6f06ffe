/*
 * Tests the information screen and the other-apps list it leads to. It checks the information
 * text's font, that each app entry opens its own store link, and that the sleep app's link carries
 * the device language, with English under Portuguese.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.telnetro.fiverelax.enesja.Host;
import uk.co.telnetro.fiverelax.enesja.R;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    /**
     * The seven entries of the other-apps screen; each is expected to open a different address.
     */
    private static final int[] ENTRIES = {R.id.other_apps_serenity, R.id.other_apps_rise, R.id.other_apps_meditation,
            R.id.other_app_workout, R.id.other_apps_kegel, R.id.other_apps_escape, R.id.other_apps_sleep};

    @Before
    public void setUp() {
        Host.newProcess();
    }

    /**
     * Clicks an entry, checks that it started a view intent and returns that intent's address.
     */
    private static String open(OtherAppsActivity other, int entry) {
        other.findViewById(entry).performClick();
        Intent view = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    @Config(qualifiers = "de")
    public void infoFromHomeLeadsToOtherAppsEachWithItsOwnLink() {
        HomeActivity home = (HomeActivity) Host.launch();
        shadowOf(home).getNextStartedActivity(); // the promotion
        home.clickInfo(null);
        InformationActivity info = Host.follow(home, InformationActivity.class);
        TextView text = info.findViewById(R.id.information_text);
        // Robolectric records the font's asset path as its family name, which shows the text uses
        // the light font asset.
        assertEquals("fonts/open_light.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());

        info.clickOtherApps(null);
        OtherAppsActivity other = Host.follow(info, OtherAppsActivity.class);
        Set<String> links = new HashSet<>();
        for (int entry : ENTRIES) links.add(open(other, entry));
        // A set drops duplicates, so equal sizes prove that all seven addresses differ.
        assertEquals(ENTRIES.length, links.size());
        assertTrue(open(other, R.id.other_apps_sleep).endsWith("?lang=de"));
    }

    @Test
    @Config(qualifiers = "pt")
    public void theSleepLinkFallsBackToEnglish() {
        // Under Portuguese, the sleep link asks for English instead of the locale's own code.
        assertTrue(open(Robolectric.setupActivity(OtherAppsActivity.class), R.id.other_apps_sleep).endsWith("?lang=en"));
    }
}
