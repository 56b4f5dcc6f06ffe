/*
 * Shared constants; FROM_THE_MAKERS_KEY names the intent extra NewsActivity shows as its text.
 */
package com.melraren.news.utils;

public interface NewsConstants {
    int BASE_CORNER = 30;
    int BASE_STROKE = 5;
    String FROM_THE_MAKERS_KEY = "from.the.makers.key";
}
