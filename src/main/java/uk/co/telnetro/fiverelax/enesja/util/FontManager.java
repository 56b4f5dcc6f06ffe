/*
 * Loads the Open font files from assets as Typefaces, creating a new Typeface on every call with
 * nothing cached.
 */
package uk.co.telnetro.fiverelax.enesja.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager {

    private static final String OPEN_LIGHT = "fonts/open_light.ttf";
    private static final String OPEN_REGULAR = "fonts/open_regular.ttf";

    public static Typeface getLight(AssetManager assetManager) {
        return Typeface.createFromAsset(assetManager, OPEN_LIGHT);
    }

    /**
     * Returns the regular-weight file; there is no separate medium font.
     */
    public static Typeface getMedium(AssetManager assetManager) {
        return Typeface.createFromAsset(assetManager, OPEN_REGULAR);
    }

}
