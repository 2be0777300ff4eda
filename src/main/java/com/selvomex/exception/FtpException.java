/*
 * Checked exception that holds only a message, passed straight to Exception, so unlike the
 * configuration errors callers must catch or declare it.
 */
package com.selvomex.exception;

/**************************************************************************************
 * FTP에러
 **************************************************************************************/
public class FtpException extends Exception {

    private static final long serialVersionUID = -8605723822612635215L;

    /**
     * 생성자
     *
     * @param message
     */
    public FtpException(String message) {
        super(message);
    }

}
