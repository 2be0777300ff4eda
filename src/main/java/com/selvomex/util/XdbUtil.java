/*
 * Every enc method here calls CryptUtil.encode and every dec method calls CryptUtil.decode. The
 * four pairs therefore differ only by name, and a value encoded by one pair decodes with any other
 * pair's dec method.
 */
package com.selvomex.util;

/**
 * 개인정보 컬럼(계좌번호, 주민등록번호, 카드번호, 여권번호) 암복호화 유틸.
 * CryptUtil의 기본 key(seed.default.path, seed.default.sid)로 SEED 암복호화한다.
 */
public class XdbUtil {

    public static String encActn(String value) {
        return CryptUtil.encode(value);
    }

    public static String decActn(String value) {
        return CryptUtil.decode(value);
    }

    public static String encSsn(String value) {
        return CryptUtil.encode(value);
    }

    public static String decSsn(String value) {
        return CryptUtil.decode(value);
    }

    public static String encCardNo(String value) {
        return CryptUtil.encode(value);
    }

    public static String decCardNo(String value) {
        return CryptUtil.decode(value);
    }

    public static String encPassport(String value) {
        return CryptUtil.encode(value);
    }

    public static String decPassport(String value) {
        return CryptUtil.decode(value);
    }
}
