/*
 * Holds the product ID strings for the in-app purchases: three single sessions and one full
 * unlock.
 */
package uk.co.telnetro.fiverelax.enesja.util;

public class PurchaseItem {
    public final static String SESSION_2 = "uk.co.telnetro.fiverelax.enesja.session2";
    public final static String SESSION_3 = "uk.co.telnetro.fiverelax.enesja.session3";
    public final static String SESSION_4 = "uk.co.telnetro.fiverelax.enesja.session4";
    public final static String FULL_ITEM = "uk.co.telnetro.fiverelax.enesja.full";
}
