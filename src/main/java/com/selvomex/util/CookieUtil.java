/*
 * Looks up a cookie value by name in a servlet request.
 */
package com.selvomex.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Cookie 유틸
 */
public class CookieUtil {

    /**
     * request의 name 쿠키 값을 반환한다. 없으면 null.
     */
    public static String getValue(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        // getCookies gives null when the request has no cookies; when names repeat, the first
        // match wins.
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            if (cookies[i].getName().equals(name)) {
                return cookies[i].getValue();
            }
        }
        return null;
    }
}
