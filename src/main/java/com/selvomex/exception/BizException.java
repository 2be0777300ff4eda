package com.selvomex.exception;

import com.selvomex.message.Msg;

/**************************************************************************************
 * Business에러
 **************************************************************************************/
public class BizException extends Exception {

    private static final long serialVersionUID = 606632553491930768L;

    /**
     * 에러 메시지 content를 갖는 Msg 객체
     */
    protected Msg msg;

    public Msg getMsg() {
        return msg;
    }

    /**
     * 생성자
     * @param msg
     * @param throwable
     */
    public BizException(Msg msg, Throwable throwable) {
        // msg must not be null, since getMessage is called before the field is assigned.
        super(msg.getMessage(), throwable);
        this.msg = msg;
    }

    /**
     * 에러 정보를 갖고 있는 객체를 받아 자동으로 에러 메시지를 작성한다.
     * @param msg
     */
    protected BizException(Msg msg) {
        super(msg.getMessage());
        this.msg = msg;
    }

    @Override
    public String toString() {
        if (msg == null) {
            return super.toString();
        } else {
            // Returns only the message text, without the class-name prefix that Throwable.toString
            // adds.
            return msg.getMessage();
        }
    }
}
