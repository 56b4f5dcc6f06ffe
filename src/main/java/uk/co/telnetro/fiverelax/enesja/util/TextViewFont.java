/*
 * Text view that loads Roboto Light from the app assets in both constructors.
 */
package uk.co.telnetro.fiverelax.enesja.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewFont extends AppCompatTextView {

    Context mContext;

    public TextViewFont(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Each instance creates its own Typeface from the asset, so the file is read once per view.
     */
    private void init() {
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto-light.ttf");
        setTypeface(typeface);
    }

}
