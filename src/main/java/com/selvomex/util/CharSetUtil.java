package com.selvomex.util;

import java.io.UnsupportedEncodingException;

/**
 * Character Set 변환 유틸
 */
public class CharSetUtil {

    /** ISO Character Sets */
    public static final String ISO_CHARSET = "8859_1";

    /**
     * 문자열의 Character Set을 변환
     * 
     * @param str 변환할 문자열
     * @param oldCharset 원래 Character Set
     * @param newCharset 변환할 Character Set
     * @return 변환된 문자열 (지원하지 않는 Character Set이면 공백)
     */
    public static String transfer(String str, String oldCharset, String newCharset) {
        String rtnStr = "";
        try {
            // Encodes str with oldCharset and decodes the same bytes as newCharset. An unknown
            // charset name gives "" instead of an exception.
            rtnStr = new String(str.getBytes(oldCharset), newCharset);
        } catch (UnsupportedEncodingException e) {
            rtnStr = "";
        }

        return rtnStr;
    }

}
