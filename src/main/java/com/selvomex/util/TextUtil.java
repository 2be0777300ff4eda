package com.selvomex.util;

import com.selvomex.tools.gen.GenUtil;

import java.util.ArrayList;
import java.util.List;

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
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int hit;
        while ((hit = str.indexOf(delimiter, start)) != -1) {
            parts.add(str.substring(start, hit));
            start = hit + delimiter.length();
        }
        parts.add(str.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * word 안의 from을 모두 to로 바꾼다.
     */
    public static String replaceString(String word, String from, String to) throws Exception {
        return GenUtil.replaceString(word, from, to);
    }
}
