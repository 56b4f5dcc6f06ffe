/*
 * Static helpers for the news and promote screens. They build asset paths and web addresses from
 * NewsLocale, keep a one-time shown flag in private preferences, build the rounded button
 * background and open links. The link openers swallow any exception, so on a device with no
 * handler for the link nothing happens.
 */
package com.melraren.news.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;

import com.melraren.news.PromoteActivity;

import java.io.File;

public class NewsUtils {

    private static final String NEWS_PREF = "news.preferences";
    private static final String NEWS_KEY = "news.lib.version.key.v.1";

    /**
     * For language de this gives logo/LogoDE.png, and buildIconPath gives icon/DEnews.png; the
     * separator is a slash on Android.
     */
    public static String buildLogoPath() {
        return "logo" + File.separator + "Logo" + NewsLocale.getLocale().toUpperCase() + ".png";
    }

    public static String buildIconPath() {
        return "icon" + File.separator + NewsLocale.getLocale().toUpperCase() + "news.png";
    }

    public static String buildURL() {
        NewsLocale.LocaleSupport localeSupport = NewsLocale.getSupport();
        String url = null;
        // KO, JA, ES and PT get a host prefixed by their own code. Every other language keeps url
        // null, since the switch has no default branch, and so falls back to the store link.
        switch (localeSupport) {
            case KO:
            case JA:
            case ES:
            case PT:
                url = "https://" + localeSupport.getCode() + ".calmaudio.example";
        }
        return url != null ? url : "https://play.google.com/store/apps/details?id=uk.co.serenity.guided.meditation";
    }

    public static void openNewsInfo(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buildURL())));
        } catch (Exception ignored) {

        }

    }

    /**
     * Writes false, so shouldShow, which defaults to true for a missing key, returns false from
     * then on.
     */
    public static void markAsShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEWS_PREF, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(NEWS_KEY, false).apply();
    }

    public static boolean shouldShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEWS_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(NEWS_KEY, true);
    }

    /**
     * corners is the corner radius. With stroke 5 and corner 30 the layer is inset by 5 / 2
     * = 2 px on each side, as integer division drops the half.
     */
    public static Drawable roundRect(int color, int strokeSize, int corners) {
        RoundShape roundShape = new RoundShape(color, Color.WHITE, strokeSize, corners);
        Drawable[] holder = new Drawable[1];
        holder[0] = roundShape;
        LayerDrawable layerDrawable = new LayerDrawable(holder);
        // inset by half the stroke so the stroke is not clipped at the bounds
        layerDrawable.setLayerInset(0,
                strokeSize / 2, strokeSize / 2, strokeSize / 2, strokeSize / 2);
        return layerDrawable;
    }


    /**
     * These are exactly the languages for which buildURL falls back to the store link; KO, JA, ES
     * and PT return false.
     */
    public static boolean isPromoteAvailable() {
        NewsLocale.LocaleSupport localeSupport = NewsLocale.getSupport();
        switch (localeSupport) {
            case EN:
            case DE:
            case FR:
            case IT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each type gets the same store page with its own referrer value.
     */
    public static void openSerenity(Context context, PromoteActivity.PromoteType type) {
        String url = null;
        switch (type) {
            case MEDITATION:
                url = "https://play.google.com/store/apps/details?id=uk.co.serenity.guided.meditation&referrer=utm_source%3Dmeditation";
                break;
            case RELAXATION:
                url = "https://play.google.com/store/apps/details?id=uk.co.serenity.guided.meditation&referrer=utm_source%3Drelax";
                break;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }

    }
}
