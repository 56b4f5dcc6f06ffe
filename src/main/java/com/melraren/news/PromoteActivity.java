/*
 * Offers a switch to another app for a chosen PromoteType. start launches the screen only when the
 * device language allows promotion, and onCreate closes it at once unless a valid type came in the
 * intent. The type fills two formatted texts and decides which store link the first button opens.
 * The second button just closes the screen.
 */
package com.melraren.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melraren.news.utils.NewsConstants;
import com.melraren.news.utils.NewsUtils;

import java.util.Locale;

public class PromoteActivity extends FragmentActivity {
    public static final String PROMOTE_TYPE = "promote.key";

    /**
     * Returns silently for languages where NewsUtils.isPromoteAvailable is false, meaning anything
     * outside EN, DE, FR and IT, so callers need no check of their own.
     */
    public static void start(Context context, PromoteType type) {
        if (!NewsUtils.isPromoteAvailable()) return;
        Intent intent = new Intent(context, PromoteActivity.class);
        intent.putExtra(PROMOTE_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_activity);
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey(PROMOTE_TYPE)) {
            finish();
        } else {
            TextView title = findViewById(R.id.promo_title);
            TextView message = findViewById(R.id.promo_description);
            // The enum travels as a Serializable extra, and enum deserialization yields the same
            // constant, so the switch in openSerenity still matches it.
            final PromoteType promoteType = (PromoteType) getIntent().getExtras().getSerializable(PROMOTE_TYPE);
            if(promoteType == null){
             finish();
             return;
            }
            // Both strings take the type's label as their one argument, for example the promo_med
            // text for MEDITATION.
            title.setText(String.format(Locale.getDefault(), getString(R.string.promo_update), getString(promoteType.getRes())));
            message.setText(String.format(Locale.getDefault(), getString(R.string.promo_no_support), getString(promoteType.getRes())));
            findViewById(R.id.promote_use_new).setBackgroundDrawable(NewsUtils.roundRect(Color.BLUE, NewsConstants.BASE_STROKE, NewsConstants.BASE_CORNER));
            findViewById(R.id.promote_use_new).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openSerenity(PromoteActivity.this, promoteType);
                }
            });
            findViewById(R.id.promote_use_old).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Each constant carries the string resource used as its label in the promote texts.
     */
    public enum PromoteType {
        MEDITATION(R.string.promo_med),
        RELAXATION(R.string.promo_rel);
        private int res;

        PromoteType(int res) {
            this.res = res;
        }

        public int getRes() {
            return res;
        }
    }
}
