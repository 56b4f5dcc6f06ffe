/*
 * Reduces the device language to one of six supported codes and keeps it in a static field;
 * getLocale returns null until initLocale has run.
 */
package uk.co.telnetro.fiverelax.enesja.util;

import java.util.Locale;

public class LocaleResolver {

    private static String mLocale;

    private class Constants {
        final static String EN = "en";
        final static String DE = "de";
        final static String FR = "fr";
        final static String ES = "es";
        final static String IT = "it";
        final static String JA = "ja";
    }

    public static String getLocale() {
        return mLocale;
    }

    public static void initLocale() {
        mLocale = Locale.getDefault().getLanguage();
        // Any language outside the list becomes "en"; for example "pt" gives "en", while "de"
        // stays "de".
        if (!mLocale.equals(Constants.DE) && !mLocale.equals(Constants.FR)
                && !mLocale.equals(Constants.ES) && !mLocale.equals(Constants.IT)
                && !mLocale.equals(Constants.JA))
            mLocale = Constants.EN;
    }

}
