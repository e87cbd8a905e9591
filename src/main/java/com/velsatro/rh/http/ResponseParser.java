/*
 * Turns a JSON reply into a ResponseResult: it strips a leading BOM, reads the envelope's _datas,
 * _code and _msg, and, only when the code is 0, decrypts _datas with the key from the request's
 * DESType tag and passes the plaintext to the caller's JsonParser. Replies whose URL ends with
 * ACTION_PAY2 are decrypted with the key alone; all others also need the reply's _timeStamp.
 */
package com.velsatro.rh.http;

import android.text.TextUtils;

import com.velsatro.rh.bean.JsonParser;
import com.velsatro.rh.bean.ResponseResult;
import com.velsatro.rh.config.WebApi;
import com.velsatro.rh.utils.crypto.DesUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解析器
 */
public class ResponseParser {



    /**
     * 解析响应对象为Model。
     * 
     * @param <T> 解析响应的Model类型。
     * @param url 请求的URL地址
     * @param body 响应内容
     * @param desType DES加 解密配置
     * @param parser 解析器impl
     */
    public static <T> ResponseResult<T> parseResponse(String url, String body, DESType desType, JsonParser<T> parser)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        
        // All three envelope keys are read before the code check, so a reply missing any of them
        // throws JSONException even when its code is an error.
        JSONObject json = new JSONObject(stripBom(body));
        ResponseResult<T> result = new ResponseResult<T>();
        String datas = json.getString("_datas");
        result.setCode(json.getInt("_code"));
        result.setMsg(json.getString("_msg"));

        // 成功的情况才去解析
        if (result.getCode() == 0) {

            String decrypt;
            if (url.endsWith(WebApi.ACTION_PAY2)) {
                decrypt = DesUtils.decrypt(datas, desType.key);
            } else {
                // A reply without _timeStamp throws JSONException here.
                decrypt = DesUtils.decryptWithTimeStamp(datas, json.getString("_timeStamp"), desType.key);
            }

            // Empty plaintext leaves the data unset, so the caller gets code 0 with no data.
            if (!TextUtils.isEmpty(decrypt)) {
                result.setData(parser.parseJson(decrypt));
            }
        }
        return result;
    }

    /**
     * 去掉BOM
     */
    private static String stripBom(String data) {
        // UTF-8的BOM是0xEF0xBB0xBF
        if (data.startsWith("\uFEFF")) {
            // Removes only the single U+FEFF character at the start.
            return data.substring(1);
        }
        return data;
    }

}
