/*
 * True only for "true", ignoring case; null or anything else gives false.
 */
package com.selvomex.util;

public class BooleanUtil {

    public static boolean toBoolean(String str) {
        return Boolean.parseBoolean(str);
    }
}
