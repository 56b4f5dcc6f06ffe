/*
 * Shows a news screen with a text taken from the launching intent, plus a logo and an icon loaded
 * from app assets by device language. Its one button records the screen as shown and then opens a
 * web page chosen by language. All the work is in onCreate and the click handler, and the activity
 * keeps no state of its own.
 */
package com.melraren.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melraren.news.image.ImageLoader;
import com.melraren.news.utils.NewsConstants;
import com.melraren.news.utils.NewsUtils;

public class NewsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);

        // A missing extra gives an empty label rather than null.
        String makers = getIntent().hasExtra(NewsConstants.FROM_THE_MAKERS_KEY) ? getIntent().getStringExtra(NewsConstants.FROM_THE_MAKERS_KEY) : "";
        ((TextView) findViewById(R.id.news_makers)).setText(makers);

        ImageView logo = findViewById(R.id.news_logo);
        ImageLoader.getInstance().loadImage(logo, NewsUtils.buildLogoPath());

        ImageView icon = findViewById(R.id.news_icon);
        ImageLoader.getInstance().loadImage(icon, NewsUtils.buildIconPath());

        findViewById(R.id.news_find_out)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shown flag is written before the page opens, so it is kept even when
                        // no app can handle the link.
                        NewsUtils.markAsShown(NewsActivity.this);
                        NewsUtils.openNewsInfo(NewsActivity.this);
                    }
                });
    }
}
