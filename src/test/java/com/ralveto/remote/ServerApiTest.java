/*
 * Checks the ServerApi request path against the stub PlatformServer. It registers /test/echo,
 * which answers with the params it received as JSON, and stores token tok7 for uid u7 on the
 * server and in AppConfig.EncryptToken. A call is executed synchronously and its body parsed with
 * ServerApi.parse. tearDown stops the server and clears the static token.
 */
package com.ralveto.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralveto.config.AppConfig;
import com.velsatro.rh.bean.JsonParser;
import com.velsatro.rh.http.DESType;
import com.velsatro.rh.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.Call;
import stub.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    @After
    public void tearDown() {
        PlatformServer.stop();
        AppConfig.EncryptToken = null;
    }

    @Test
    public void afterLoginRequestsUseTheTokenAndReachTheHost() throws Exception {
        PlatformServer.register("/test/echo", new PlatformServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) {
                return new JSONObject(params);
            }
        });
        PlatformServer.start();
        PlatformServer.TOKENS.put("u7", "tok7");
        AppConfig.EncryptToken = "tok7";
        Context context = RuntimeEnvironment.getApplication();
        ServerApi.attach(context);
        // execute runs on the test thread, so no looper idling is needed before the body is read.
        Call call = ServerApi.getInstance().call("/test/echo", "u7", "1000", "demo_app_key",
                RequestParams.buildDeviceParams(context, 1000, "1001"));
        JSONObject data = ServerApi.parse(call, call.execute().body().string(), new JsonParser<JSONObject>() {
            @Override
            public JSONObject parseJson(String json) throws JSONException {
                return new JSONObject(json);
            }
        }).getData();
        assertEquals("u7", data.getString("uid"));
        // The request tag's DES key is the token followed by the app key: "tok7" + "demo_app_key"
        // = "tok7demo_app_key".
        assertEquals("tok7demo_app_key", ((DESType) call.request().tag()).key);
    }
}
