/*
 * Tests the news screen in German and Korean locales, opened from Home or on its own. It checks
 * the makers line, the logo and icon loaded from assets, and the address its button opens. The
 * German run also checks that Home hides its news entry after the link was followed and Home
 * resumes.
 */
package com.melraren.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.telnetro.fiverelax.enesja.Host;
import uk.co.telnetro.fiverelax.enesja.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() {
        // Resets the static preferences and player an earlier test left behind, so each test
        // starts as from a fresh process.
        Host.newProcess();
    }

    @Test
    @Config(qualifiers = "de")
    public void newsFromHomeShowsGermanImagesAndItsLinkHidesTheEntry() throws Exception {
        HomeActivity home = (HomeActivity) Host.launch();
        // Home queues the promotion first; taking it off the queue lets Host.follow below find the
        // news screen.
        shadowOf(home).getNextStartedActivity(); // the promotion
        home.findViewById(R.id.main_news).performClick();
        NewsActivity news = Host.follow(home, NewsActivity.class);

        assertEquals(home.getString(R.string.from_the_makers_of_5_minute_relaxation),
                ((TextView) news.findViewById(R.id.news_makers)).getText().toString());
        assertShows(news, R.id.news_logo, "logo/LogoDE.png");
        assertShows(news, R.id.news_icon, "icon/DEnews.png");

        news.findViewById(R.id.news_find_out).performClick();
        Intent view = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=uk.co.serenity.guided.meditation",
                view.getDataString());
        // Pausing and resuming Home makes it show its current state, so the link click above must
        // already count as the news being seen.
        Host.leaveAndReturn(home);
        assertEquals(View.GONE, home.findViewById(R.id.main_news).getVisibility());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanNewsWithoutMakersOpensTheKoreanAddress() {
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        // Under Korean the makers line is empty, yet the link still opens the Korean address.
        assertEquals("", ((TextView) news.findViewById(R.id.news_makers)).getText().toString());
        news.findViewById(R.id.news_find_out).performClick();
        assertEquals("https://ko.calmaudio.example", shadowOf(news).getNextStartedActivity().getDataString());
    }

    private static void assertShows(NewsActivity news, int id, String asset) throws Exception {
        ImageView view = news.findViewById(id);
        // Images load on background threads and reach the view through the main looper, so the
        // test waits until a bitmap is set.
        Host.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeStream(news.getAssets().open(asset));
        assertEquals(expected.getWidth(), shown.getWidth());
        // Besides the width, one pixel is compared, 12 from the left edge and halfway down, after
        // masking both values with the same constant; for a 200-pixel-high logo that is row 100.
        int x = 12, y = expected.getHeight() / 2;
        assertEquals(expected.getPixel(x, y) & 0xF8FCF8, shown.getPixel(x, y) & 0xF8FCF8);
    }
}
