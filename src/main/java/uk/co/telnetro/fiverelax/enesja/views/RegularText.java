/*
 * Text view that applies FontManager's light typeface, but only when the view is built with XML
 * attributes.
 */
package uk.co.telnetro.fiverelax.enesja.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import uk.co.telnetro.fiverelax.enesja.R;
import uk.co.telnetro.fiverelax.enesja.util.FontManager;

public class RegularText extends AppCompatTextView {

	public RegularText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public RegularText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RegularText(Context context) {
		super(context);
		// Passing null here leaves views built in code with the default typeface.
		init(null);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			// The MineText attributes are obtained but no values are read from them before the
			// array is recycled.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MineText);
			setTypeface(FontManager.getLight(getContext().getAssets()));
			a.recycle();
		}
	}

}
