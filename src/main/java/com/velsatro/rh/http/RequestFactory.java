/*
 * Turns a parameter map into an OkHttp request whose payload is signed and DES-encrypted.
 * createRequest adds a fixed flag, then dispatches on mode to buildTimedRequest, which derives key
 * material from the current Unix second, or to buildRequestWithUid, which uses the caller's
 * cryptKey. Both sort the keys, call buildSignedQuery to get a URL-encoded query with an MD5 sign
 * appended, encrypt it, and wrap it in plain underscore-prefixed envelope fields. Each request is
 * tagged with a DESType whose key ResponseParser later uses to decrypt the reply.
 */
package com.velsatro.rh.http;

import android.content.Context;

import com.velsatro.rh.bean.SdkInfo;
import com.velsatro.rh.config.WatchDog;
import com.velsatro.rh.utils.RHUtils;
import com.velsatro.rh.utils.crypto.DesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求工厂，用于构造请求
 */
public class RequestFactory {

    /** 加解密的随机字符串对应方式一 */
    public static final int MODE_TIMESTAMP = 1;
    /** 加解密的随机字符串对应方式二 */
    public static final int MODE_TOKEN = 2;

    /**
     * Token mode: params must be non-null and hold the uid under "uid", which is also sent in
     * clear as _uid. The payload is encrypted with cryptKey and signKey, and the tag's response
     * key is their concatenation.
     */
    private static Request buildRequestWithUid(Context context, String requestUrl, String signKey, String cryptKey, String requestMethod,
            HashMap<String, Object> params, int appId) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

        // 渠道名称
        
        SdkInfo sdkInfo = RHUtils.getSdkInfo(context);
      

        Request request;
        Object[] keys = params.keySet().toArray();
        // Sorting fixes both the query order and the order of values in the signature source, so
        // the same map always yields the same hash; keys are all Strings, as the map is typed
        // HashMap<String, Object>.
        Arrays.sort(keys);

        // The cast throws ClassCastException if uid was stored as a non-String; an absent uid
        // gives null, which the builder appends as "_uid=null".
        String uid = (String) params.get("uid");

        String requestParams = buildSignedQuery(keys, params, signKey);

        DESType desType = new DESType();
        desType.key = cryptKey + signKey;
        desType.type = DESType.Type.GAME_BLEND;

        String datas = DesUtils.encrypt(requestParams, cryptKey, signKey);
        StringBuilder builder = new StringBuilder();
        builder.append("_appId").append("=").append(appId);
        builder.append("&");
        // The ciphertext is URL-encoded as UTF-8 so any reserved characters in it survive query or
        // form parsing.
        builder.append("_datas").append("=").append(URLEncoder.encode(datas, "utf-8"));
        builder.append("&");
        builder.append("_uid").append("=").append(uid);
        builder.append("&");
        builder.append("_sign").append("=").append("1");
        builder.append("&");
        builder.append("_device").append("=").append("0");
        
        // WatchDog values are appended as they are, without URL encoding.
        builder.append("&").append("_rhappid").append("=").append(WatchDog.rhAppid);
        builder.append("&").append("_rhsdk").append("=").append(WatchDog.rhSdk);
        builder.append("&").append("_isrh").append("=").append("1");
        if (sdkInfo != null) {
            builder.append("&").append("_sjPlatform").append("=").append(sdkInfo.platform);
        }
        // GET puts the envelope in the query string with _type=0; POST sends it as a form body
        // with _type=1; any other method returns null.
        if ("get".equals(requestMethod)) {
            builder.append("&").append("_type").append("=").append("0");
            String url = requestUrl + "?" + builder.toString();
          
            request = new Request.Builder().url(url).tag(desType).build();
        } else if ("post".equals(requestMethod)) {
            builder.append("&").append("_type").append("=").append("1");
            RequestBody mBody = RequestBody.create(mediaType, builder.toString());
            request = new Request.Builder().url(requestUrl).post(mBody).tag(desType).build();
        } else {
            return null;
        }
        return request;
    }

    /**
     * For each key in the given order, appends key=encodedValue& to the query and the raw value to
     * the signature source, then appends signKey, MD5-hashes the result, and ends with sign=md5.
     * Example: sorted keys [a, b] with values "1" and "x y" and signKey "k" give the source "1x
     * yk" and the query "a=1&b=x+y&sign=<md5 of 1x yk>".
     */
    private static String buildSignedQuery(Object[] keys, HashMap<String, Object> params, String signKey)
            throws UnsupportedEncodingException {
        StringBuilder signSource = new StringBuilder();
        StringBuilder queryPairSb = new StringBuilder();
        for (Object k : keys) {
            Object value = params.get(k);
            String sValue = "";
            if (value instanceof String) {
                sValue = (String) value;
            } else {
                // Non-String values, including Integer and null, become their String.valueOf text,
                // so a null value is encoded and signed as "null".
                sValue = String.valueOf(value);
            }
            try {
                queryPairSb.append(k).append("=");
                queryPairSb.append(sValue == null ? "" : URLEncoder.encode(sValue, "UTF-8")).append("&");
                // Values are joined with no separator, so the signature covers only the values,
                // not the key names.
                signSource.append(sValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        signSource.append(signKey);
        String md5 = RHUtils.getMD5Str(signSource.toString());

        queryPairSb.append("sign").append("=").append(URLEncoder.encode(md5, "UTF-8"));
        return queryPairSb.toString().trim();
    }

    /**
     * 构建请求
     * 
     * @param mode 加解密的随机字符串对应方式
     * @param signKey 签名密钥
     * @param cryptKey 加解密密钥
     * @param requestUrl 请求url
     * @param requestMethod 请求方式GET、POST
     * @param params 请求参数
     */
    public static Request createRequest(Context context, int mode, String signKey, String cryptKey,
            String requestUrl, String requestMethod, HashMap<String, Object> params, int appId)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The flag goes into the caller's own map, so the caller sees it afterwards and it is
        // signed with the other parameters.
        if (params != null) {
            params.put("compatibleLogin", "1");
        }
        Request request = null;
        switch (mode) {
        case MODE_TIMESTAMP:
            request = buildTimedRequest(context, requestUrl, signKey, requestMethod, params, appId);
            break;
        case MODE_TOKEN:
            request = buildRequestWithUid(context, requestUrl, signKey, cryptKey, requestMethod, params, appId);
            break;
        }
        return request;
    }

    /**
     * Timestamp mode: the current time in whole seconds (123456789 ms gives "123456") is the
     * encryption's second argument and is sent in clear as _timeStamp; the tag's response key is
     * signKey alone.
     */
    private static Request buildTimedRequest(Context context, String requestUrl, String signKey, String requestMethod,
            HashMap<String, Object> params, int appId) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

        
        SdkInfo sdkInfo = RHUtils.getSdkInfo(context);
        
        Request request;
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String requestParams = buildSignedQuery(keys, params, signKey);
        DESType desType = new DESType();
        desType.key = signKey;
        desType.type = DESType.Type.GAME_BLEND;

        String datas = DesUtils.encrypt(requestParams, timeStamp, signKey);
        StringBuilder builder = new StringBuilder();
        builder.append("_appId").append("=").append(appId);
        builder.append("&");
        // The one-argument URLEncoder.encode uses the platform default charset.
        builder.append("_datas").append("=").append(URLEncoder.encode(datas));
        builder.append("&");
        builder.append("_timeStamp").append("=").append(timeStamp);
        builder.append("&");
        builder.append("_sign").append("=").append("1");
        builder.append("&");
        builder.append("_device").append("=").append("0");
        builder.append("&");
        builder.append("_type").append("=").append("0");
       
        if (sdkInfo != null) {
            builder.append("&").append("_sjPlatform").append("=").append(sdkInfo.platform);
        }
        
        if ("get".equals(requestMethod)) {
            String url = requestUrl + "?" + builder.toString();
            request = new Request.Builder().url(url).tag(desType).build();
        } else if ("post".equals(requestMethod)) {
            RequestBody mBody = RequestBody.create(mediaType, builder.toString());
            request = new Request.Builder().url(requestUrl).post(mBody).tag(desType).build();
        } else {
            return null;
        }
        return request;
    }

}
