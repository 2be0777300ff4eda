/*
 * BizException subtype whose public constructor exposes the protected Msg-only BizException
 * constructor, so its message text comes from msg.getMessage().
 */
package com.selvomex.exception;

import com.selvomex.message.Msg;

/**************************************************************************************
 * User에러
 **************************************************************************************/
public class UserException extends BizException {

    private static final long serialVersionUID = -7763230769332465817L;

    public UserException(Msg msg) {
        super(msg);
    }

}
