/*
 * Plain generic holder filled through setters, with T chosen per request. code defaults to 0, and
 * msg and data stay null until set.
 */
package com.velsatro.rh.bean;

/**
 * 服务端响应：_code、_msg 与解密后的数据
 */
public class ResponseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
