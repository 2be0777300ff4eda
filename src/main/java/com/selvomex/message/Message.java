package com.selvomex.message;

/**
 * 메시지 code로 Msg 객체를 만든다.
 */
public class Message {

	public static Msg getMsg(String code) {
		return new Msg(code);
	}
}
