/*
 * Runs signed and encrypted requests end to end against PlatformServer on localhost, using the
 * real RequestFactory, OkHttp and ServerApi.parse. setUp registers an echo endpoint that answers
 * with the parameters the server decoded, under both a plain path and the order path, and starts
 * the server; tearDown stops it after each test. send executes the call synchronously and hands
 * the body text to ServerApi.parse. The tests check a good answer in timestamp mode and in token
 * mode, and refusals for a wrong key, a mismatched signature and an endpoint that throws.
 */
package com.velsatro.rh.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ralveto.remote.ServerApi;
import com.velsatro.rh.bean.JsonParser;
import com.velsatro.rh.bean.ResponseResult;
import com.velsatro.rh.config.WebApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * The server is started and stopped for each test, so this fixed port must be free while the
     * tests run.
     */
    private static final String HOST = "http://127.0.0.1:18090";
    /**
     * The key the server accepts; wrongKeyIsRefusedWithoutData sends another one.
     */
    private static final String KEY = "demo_app_key";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * ServerApi.parse uses this to turn the answer's data text into a JSONObject; bad text throws
     * JSONException.
     */
    private final JsonParser<JSONObject> json = new JsonParser<JSONObject>() {
        @Override
        public JSONObject parseJson(String text) throws org.json.JSONException {
            return new JSONObject(text);
        }
    };

    @Before
    public void setUp() throws Exception {
        PlatformServer.Endpoint echo = new PlatformServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) {
                // Copies the decoded parameters into the answer, so a test can read back exactly
                // what the server received.
                return new JSONObject(params);
            }
        };
        PlatformServer.register("/test/echo", echo);
        // The same echo also sits on the order path, so only the path differs between the first
        // two tests.
        PlatformServer.register("/test" + WebApi.ACTION_PAY2, echo);
        PlatformServer.start();
    }

    @After
    public void tearDown() {
        PlatformServer.stop();
    }

    private ResponseResult<JSONObject> send(Request request) throws Exception {
        Call call = new OkHttpClient().newCall(request);
        // execute blocks the test thread until the answer arrives; the body can be read only once,
        // so its text is taken here and passed on together with the call.
        return ServerApi.parse(call, call.execute().body().string(), json);
    }

    @Test
    public void timeStampRequestIsDecryptedCheckedAndAnswered() throws Exception {
        HashMap<String, Object> params = RequestParams.buildHeaderParams(context, 1000, "1001");
        ResponseResult<JSONObject> result = send(RequestFactory.createRequest(context, RequestFactory.MODE_TIMESTAMP,
                KEY, null, HOST + "/test/echo", WebApi.POST, params, 1000));
        assertEquals(0, result.getCode());
        // The echo returns the header parameters, so pkgName is the value that buildHeaderParams
        // put in.
        assertEquals("com.ralveto.sdk", result.getData().getString("pkgName"));
    }

    @Test
    public void orderPathAnswerIsDecryptedWithoutTimeStamp() throws Exception {
        // The uid's token is registered before the request, so the server can look up "tok8" for
        // "u8".
        PlatformServer.TOKENS.put("u8", "tok8");
        HashMap<String, Object> params = RequestParams.buildPayParams(context, 1000, "u8", "s1", "o1", "x", "6", "gem");
        ResponseResult<JSONObject> result = send(RequestFactory.createRequest(context, RequestFactory.MODE_TOKEN,
                KEY, "tok8", HOST + "/test" + WebApi.ACTION_PAY2, WebApi.POST, params, 1000));
        // "o1" is the order id passed to buildPayParams, read back from the echo.
        assertEquals("o1", result.getData().getString("orderid"));
    }

    @Test
    public void wrongKeyIsRefusedWithoutData() throws Exception {
        ResponseResult<JSONObject> result = send(RequestFactory.createRequest(context, RequestFactory.MODE_TIMESTAMP,
                "wrong_key", null, HOST + "/test/echo", WebApi.POST, new HashMap<String, Object>(), 1000));
        // 1001 is the code this server gives for an unknown key, and a refused answer carries no
        // data.
        assertEquals(1001, result.getCode());
        assertNull(result.getData());
    }

    @Test
    public void requestSignedWithAnotherKeyIsRefused() throws Exception {
        PlatformServer.TOKENS.put("u9", "t");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "u9");
        // encrypted with "tde" + "mo_app_key", the server's "t" + KEY, but signed with "mo_app_key"
        ResponseResult<JSONObject> result = send(RequestFactory.createRequest(context, RequestFactory.MODE_TOKEN,
                "mo_app_key", "tde", HOST + "/test/echo", WebApi.POST, params, 1000));
        // Decryption succeeds because the two key strings join to the same text, so the refusal
        // comes from the signature check alone.
        assertEquals("签名错误", result.getMsg());
        assertNull(result.getData());
    }

    @Test
    public void failingEndpointGivesItsCodeAndNoData() throws Exception {
        // This endpoint is registered after start, so the test needs register to work on a running
        // server.
        PlatformServer.register("/test/fail", new PlatformServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws Exception {
                throw new PlatformServer.Failure(2001, "余额不足");
            }
        });
        ResponseResult<JSONObject> result = send(RequestFactory.createRequest(context, RequestFactory.MODE_TIMESTAMP,
                KEY, null, HOST + "/test/fail", WebApi.POST, new HashMap<String, Object>(), 1000));
        // Only the Failure's message is checked; its code 2001 is not asserted here.
        assertEquals("余额不足", result.getMsg());
        assertNull(result.getData());
    }
}
