/*
 * Abstract Rx subscriber for RequestResult values; it keeps the uuid and psw given at construction
 * in final fields that subclasses can read.
 */
package com.ralveto.remote.rx;

import com.ralveto.remote.http.result.RequestResult;

import rx.Subscriber;

/**
 * 接收平台接口结果的订阅者，记着发起请求的账号
 */
public abstract class BaseSubscriber<T> extends Subscriber<RequestResult<T>> {
	protected final String uuid;
	protected final String psw;

	public BaseSubscriber(String uuid, String psw) {
		this.uuid = uuid;
		this.psw = psw;
	}
}
