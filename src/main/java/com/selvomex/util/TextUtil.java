package com.selvomex.util;

import com.selvomex.tools.gen.GenUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 문자열 처리 유틸
 */
public class TextUtil {

    /**
     * 문자열을 delimiter로 나누어 배열로 반환한다. 예: ("a,b,,c", ",") 는 {"a", "b", "", "c"}
     *
     * @param str 나눌 문자열
     * @param delimiter 구분자
     * @return 구분자 사이의 문자열 배열(순서 유지)
     */
    public static String[] split(String str, String delimiter) {
        return StringUtils.splitByWholeSeparatorPreserveAllTokens(str, delimiter);
    }

    /**
     * word 안의 from을 모두 to로 바꾼다.
     */
    public static String replaceString(String word, String from, String to) throws Exception {
        return GenUtil.replaceString(word, from, to);
    }
}
