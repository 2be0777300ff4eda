/*
 * Wraps a message key in a Msg and throws it as a UserException, which CommonLog4j.error skips
 * logging.
 */
package com.selvomex.message;

import com.selvomex.exception.UserException;

public class MessageException extends UserException {

	private static final long serialVersionUID = 1994035235171299972L;

	public MessageException(String keyString) {
		super(new Msg(keyString));
	}
	
}
