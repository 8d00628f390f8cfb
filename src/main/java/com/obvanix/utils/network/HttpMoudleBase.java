package com.obvanix.utils.network;

/**
 * One answer of the account server: {"code": int, "msg": text, "data": value}.
 */
public class HttpMoudleBase {
    final int code;
    final String msg;
    final Object data;

    public HttpMoudleBase(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
