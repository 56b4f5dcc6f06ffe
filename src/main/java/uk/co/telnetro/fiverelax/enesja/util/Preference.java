/*
 * Keeps app state in a private SharedPreferences file named "MAIN": the current session number, a
 * prompt count, a listened flag, cached prices per SKU and owned purchases. The preferences object
 * is fetched from the application on first use and cached in a static field. Writes use apply, so
 * the new values can be read back at once while the disk write happens in the background.
 * resolvePrices stores prices from billing SkuDetails for getPrice to read back later.
 */
package uk.co.telnetro.fiverelax.enesja.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import uk.co.telnetro.fiverelax.enesja.activity.RelaxationApp;

public class Preference {

    private final static String SESSION_STORE = "session";
    private final static String HAS_LISTEN = "has_listen_to";
    private final static String IN_APP_COUNT = "iapcount";
    private final static String PRICE = "price";

    private static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = RelaxationApp.getApp().getSharedPreferences("MAIN", Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    public static int getSession() {
        // Defaults to session 1 when nothing has been saved.
        return getSharedPreferences().getInt(SESSION_STORE, 1);
    }

    public static void setSession(int state) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(SESSION_STORE, state);
        editor.apply();
    }

    public static void setInAppShowCount(int count) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(IN_APP_COUNT, count);
        editor.apply();
    }

    public static int getInAppShowCount() {
        // Defaults to 0 before the first setInAppShowCount.
        return getSharedPreferences().getInt(IN_APP_COUNT, 0);
    }

    public static synchronized boolean hasListen() {
        return getSharedPreferences().getBoolean(HAS_LISTEN, false);
    }

    public static synchronized void setListen(boolean state) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(HAS_LISTEN, state);
        editor.apply();
    }

    public static String getPrice(String sku) {
        // The key is "price" followed by the SKU; the result is an empty string until
        // resolvePrices has stored that SKU.
        return getSharedPreferences().getString(PRICE + sku,"");
    }

    private static void savePrice(String sku, String price) {
        getSharedPreferences().edit().putString(PRICE + sku, price).apply();
    }

    public static void resolvePrices(List<SkuDetails> skuDetails) {
        for (SkuDetails skuDetail : skuDetails) {
            savePrice(skuDetail.getSku(), skuDetail.getPrice());
        }
    }

    public static synchronized boolean hasPurchase(String sku) {
        // A purchase is recorded under the SKU string itself as key, so only the presence of the
        // key matters, not its value.
        return getSharedPreferences().contains(sku);
    }

    public static void savePurchase(String sku) {
        // The check stops an existing purchase entry from being written again.
        if (!getSharedPreferences().contains(sku))
            getSharedPreferences().edit().putString(sku, sku).apply();
    }

}
