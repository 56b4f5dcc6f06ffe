/*
 * Loads images from the app's assets into views through one lazily created instance that wraps the
 * Universal Image Loader library.
 */
package com.melraren.news.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoader {

    /**
     * Shared option set: memory and disk caching, EXIF orientation, subsampled decoding and
     * RGB_565 bitmaps at two bytes per pixel.
     */
    private DisplayImageOptions.Builder mOptionsBuilderCacheAlpha = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true);

    public static ImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        mOptionsBuilderCacheAlpha.displayer(new FadeInBitmapDisplayer(1000));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("assets://" + imageUrl,imageView, mOptionsBuilderCacheAlpha.build());
    }


    private static final class Holder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

}
