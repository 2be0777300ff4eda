package com.selvomex.conf;

/**************************************************************************************
 * Configuration값 읽기 과정 에서 설정 파일로부터 값을 읽어들이지 못하던가 이를 error로 보아야 할
 * 경우 error 개체
 **************************************************************************************/
public class ConfigurationException extends RuntimeException {
    /**
     * Unchecked, so the throws clauses in Config are informational and callers need not catch it.
     */
    private static final long serialVersionUID = -5275542163482325340L;

    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String msg) {
        super(msg);
    }
}
