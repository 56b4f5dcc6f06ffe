/*
 * Tests the promotion screen with the meditation type. Its title and description fill that type's
 * label into two string templates, one button opens a store link that names the type as referrer,
 * and the other closes the screen. Without a type, the screen closes at once.
 */
package com.melraren.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoteActivityTest {

    @Test
    public void meditationTextsAndButtons() {
        Intent intent = new Intent().putExtra(PromoteActivity.PROMOTE_TYPE, PromoteActivity.PromoteType.MEDITATION);
        PromoteActivity promote = Robolectric.buildActivity(PromoteActivity.class, intent).setup().get();
        String label = promote.getString(R.string.promo_med);
        assertEquals(promote.getString(R.string.promo_update, label),
                ((TextView) promote.findViewById(R.id.promo_title)).getText().toString());
        assertEquals(promote.getString(R.string.promo_no_support, label),
                ((TextView) promote.findViewById(R.id.promo_description)).getText().toString());

        promote.findViewById(R.id.promote_use_new).performClick();
        Intent view = shadowOf(promote).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the tail is checked; the referrer value is URL-encoded, so utm_source=meditation
        // appears as utm_source%3Dmeditation.
        assertTrue(view.getDataString().endsWith("referrer=utm_source%3Dmeditation"));

        promote.findViewById(R.id.promote_use_old).performClick();
        assertTrue(promote.isFinishing());
    }

    @Test
    public void withoutATypeItCloses() {
        // An intent without PROMOTE_TYPE gives the screen nothing to show, so it is already
        // finishing after setup.
        assertTrue(Robolectric.setupActivity(PromoteActivity.class).isFinishing());
    }
}
