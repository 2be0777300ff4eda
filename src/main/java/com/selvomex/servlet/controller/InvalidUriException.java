/*
 * Checked user exception that ForwardController raises for a request URI it cannot map to a view.
 */
package com.selvomex.servlet.controller;

import com.selvomex.exception.UserException;
import com.selvomex.message.Msg;

public class InvalidUriException extends UserException {

	private static final long serialVersionUID = 944129044816648210L;

	public InvalidUriException(Msg msg) {
		super(msg);
	}
}
