package com.selvomex.util;

import java.text.DecimalFormat;

/**
 * 숫자 유틸
 */
public class NumUtil {

    /**
     * 세 자리마다 ','를 넣는다. 예: 1048576 은 "1,048,576"
     */
    public static String notation(long number) {
        return new DecimalFormat("#,##0").format(number);
    }
}
