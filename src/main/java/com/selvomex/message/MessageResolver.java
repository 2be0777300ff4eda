/*
 * Resolves message codes through a Spring MessageSourceAccessor and converts the result between
 * two charsets with CharSetUtil. The instance setters write static fields, so one configured
 * instance serves the static getMessage methods everywhere, and the setters must run before any
 * lookup. A missing code falls back to the "common.default" message.
 */
package com.selvomex.message;

import com.selvomex.util.CharSetUtil;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

public class MessageResolver {
	/**
	 * Static, so getMessage throws NullPointerException until setMessageSourceAccessor has been
	 * called.
	 */
	private static MessageSourceAccessor messageSourceAccessor;
	
	private static Locale locale;
	private static String fromCharset;
	private static String toCharset;
	
	private static final String DEFAULT_KEY = "common.default";
	
	public void setMessageSourceAccessor(MessageSourceAccessor messageSourceAccessor) {
		MessageResolver.messageSourceAccessor = messageSourceAccessor;
	}

	public void setLocale(Locale locale) {
		MessageResolver.locale = locale;
	}

	public void setFromCharset(String fromCharset) {
		MessageResolver.fromCharset = fromCharset;
	}

	public void setToCharset(String toCharset) {
		MessageResolver.toCharset = toCharset;
	}

	public static String getMessage(String code) {
		String message = "";
		
		try {
			message = messageSourceAccessor.getMessage(code, locale);
		} catch (NoSuchMessageException e) {
			// If "common.default" is also missing, this second NoSuchMessageException propagates
			// to the caller.
			message = messageSourceAccessor.getMessage(DEFAULT_KEY, locale);
		}
		
		return CharSetUtil.transfer(message, fromCharset, toCharset);
	}

	public static String getMessage(String code, Object[] args) {
		String message = "";
		try {
			if (args == null) {
				message = messageSourceAccessor.getMessage(code, locale);
			} else {
				// String arguments are converted toCharset to fromCharset first, so the formatted
				// message is converted as a whole by the final transfer.
				message = messageSourceAccessor.getMessage(code, MessageCharSet.assignArgs(args), locale);
			}
		} catch (NoSuchMessageException e) {
			message = messageSourceAccessor.getMessage(DEFAULT_KEY, locale);
		}
		
		return CharSetUtil.transfer(message, fromCharset, toCharset);
	}
	
	private static class MessageCharSet {
		// String arguments are converted in the reverse direction of the message
		private static Object[] assignArgs(Object[] args) {
			// The caller's array is changed in place, and non-String arguments are left as they
			// are.
			for(int i=0; i<args.length; i++) {
				if(args[i] instanceof String) {
					args[i] = CharSetUtil.transfer((String)args[i], toCharset, fromCharset);		
				}
			}
			return args;
		}
	}
}
