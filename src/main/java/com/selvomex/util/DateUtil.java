package com.selvomex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 날짜 유틸
 */
public class DateUtil {

    /**
     * 오늘 날짜를 pattern 형식으로 반환한다. 예: "yyyy. MM. dd" 는 "2026. 12. 16"
     */
    public static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
