package com.selvomex.conf;

/**************************************************************************************
 * Configuration값 읽기 과정 에서 key에 해당하는 data를 읽어들이지 못할 경우(key에
 * 해당하는 값이 설정 파일에 존재하지 않을 경우) 이를 error로 보아야 할 경우 error 개체
 **************************************************************************************/
public class MatchedKeyNotFoundException extends ConfigurationException {
    /**
     * Raised only for an absent key. An unloaded file stays a plain ConfigurationException, so
     * Config can tell the two apart.
     */
    private static final long serialVersionUID = 3737902719520335856L;
    public MatchedKeyNotFoundException() {
        super();
    }

    public MatchedKeyNotFoundException(String msg) {
        super(msg);
    }
}
