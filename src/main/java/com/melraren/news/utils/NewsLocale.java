/*
 * Maps the device language onto one of eight supported codes, falling back to English. The match
 * is exposed as a LocaleSupport constant, which NewsUtils uses to choose asset paths, the web
 * address and whether promotion is allowed.
 */
package com.melraren.news.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NewsLocale {
    private static List<String> LOCALE_SET =
            Arrays.asList(LocaleSupport.EN.getCode(),
                    LocaleSupport.DE.getCode(),
                    LocaleSupport.ES.getCode(),
                    LocaleSupport.FR.getCode(),
                    LocaleSupport.IT.getCode(),
                    LocaleSupport.JA.getCode(),
                    LocaleSupport.KO.getCode(),
                    LocaleSupport.PT.getCode());

    public static String getLocale() {
        String currentLocale = Locale.getDefault().getLanguage();
        // Locale.getLanguage gives a lowercase code such as de. An unsupported one such as zh
        // becomes en, so callers always get a code from the list.
        if (!LOCALE_SET.contains(currentLocale)) currentLocale = LocaleSupport.EN.getCode();
        return currentLocale;
    }

    public static LocaleSupport getSupport() {
        return LocaleSupport.getLocaleSupport(getLocale());
    }


    public enum LocaleSupport {
        EN("en", Locale.ENGLISH), DE("de", Locale.GERMAN), ES("es", null), FR("fr", Locale.FRANCE),
        IT("it", Locale.ITALY), JA("ja", Locale.JAPAN), KO("ko", Locale.KOREA), PT("pt", null);


        private String charCode;

        LocaleSupport(String charCode, Locale defaultLocale) {
            this.charCode = charCode;
        }

        public String getCode() {
            return charCode;
        }

        /**
         * Linear search by code. Any unmatched input, null included, returns EN, though getSupport
         * only ever passes a listed code.
         */
        public static LocaleSupport getLocaleSupport(String raw) {
            for (LocaleSupport localeSupport : values()) {
                if (localeSupport.getCode().equals(raw)) {
                    return localeSupport;
                }
            }
            return EN;
        }

    }
}
