package com.selvomex.message;

/**
 * 메시지 code를 갖고, MessageResolver가 그 code로 찾은 메시지를 반환한다.
 */
public class Msg {

	private String code;

	public Msg(String code) {
		this.code = code;
	}

	public String getMessage() {
		return MessageResolver.getMessage(code);
	}
}
