/*
 * Generic wrapper whose public fields are filled directly; isSuccess compares code with zero, and
 * toString prints all three fields.
 */
package com.ralveto.remote.http.result;

/**
 * 平台接口的结果：code 为 0 时成功，data 为解析后的数据
 */
public class RequestResult<T> {
	public int code;
	public String message;
	public T data;

	public boolean isSuccess() {
		return code == 0;
	}

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "RequestResult{code=" + code + ", message=" + message + ", data=" + data + "}";
	}
}
