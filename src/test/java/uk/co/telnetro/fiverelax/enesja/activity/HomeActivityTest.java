/*
 * Tests Home as the launcher opens it. It covers the title image chosen per locale, the moving
 * clouds, the screen-name log and the news entry that hides once seen. It also covers the
 * promotion started under English but not under Korean, and the two back presses needed to exit.
 */
package uk.co.telnetro.fiverelax.enesja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.melraren.news.PromoteActivity;
import com.melraren.news.utils.NewsUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import uk.co.telnetro.fiverelax.enesja.Host;
import uk.co.telnetro.fiverelax.enesja.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        Host.newProcess();
    }

    @Test
    @Config(qualifiers = "de")
    public void launcherOpensHomeWithCloudsGermanTitleAndNewsUntilSeen() {
        HomeActivity home = (HomeActivity) Host.launch();
        ImageView title = home.findViewById(R.id.homescreen_activity_apptext);
        // German gets its own title drawable; createdFromResId names the resource the image was
        // built from.
        assertEquals(R.drawable.main_title_de, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertNotNull(home.findViewById(R.id.clouds_five).getAnimation());
        // RelaxationApp logs each screen name under its tag, and Home's is the first entry.
        assertTrue(ShadowLog.getLogsForTag("RelaxationApp").get(0).msg.contains("Home"));
        View news = home.findViewById(R.id.main_news);
        assertEquals(View.VISIBLE, news.getVisibility());

        // Home shows the new state of the flag once it comes back, so the test leaves and returns
        // before checking.
        NewsUtils.markAsShown(home);
        Host.leaveAndReturn(home);
        assertEquals(View.GONE, news.getVisibility());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanGetsTheEnglishTitleAndNoPromotion() {
        HomeActivity home = (HomeActivity) Host.launch();
        ImageView title = home.findViewById(R.id.homescreen_activity_apptext);
        assertEquals(R.drawable.main_title_en, shadowOf(title.getDrawable()).getCreatedFromResId());
        // Under Korean, Home starts no activity, so no promotion is queued.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeStartsPromotionUnderEnglish() {
        HomeActivity home = (HomeActivity) Host.launch();
        PromoteActivity promote = Host.follow(home, PromoteActivity.class);
        // Home passes the promotion type as a serializable extra.
        assertEquals(PromoteActivity.PromoteType.RELAXATION,
                promote.getIntent().getSerializableExtra(PromoteActivity.PROMOTE_TYPE));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = (HomeActivity) Host.launch();
        // The first press only warns with a toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Waiting past two seconds lets the first press expire. The next press warns again, and
        // only the one right after it finishes Home.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
