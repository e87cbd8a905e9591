/*
 * Turns one JSON string into a model of type T and may throw JSONException on malformed input.
 */
package com.velsatro.rh.bean;

import org.json.JSONException;

/**
 * 把解密后的json解析为Model
 */
public interface JsonParser<T> {
    T parseJson(String json) throws JSONException;
}
