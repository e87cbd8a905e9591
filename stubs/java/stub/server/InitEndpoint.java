/*
 * Stand-in for the platform server's init endpoint, part of PlatformServer: answers the init
 * config the server holds for the requesting app, built for its appId. No money.
 */
package stub.server;

import org.json.JSONObject;

import java.util.Map;

public final class InitEndpoint {
	public static final String PATH = "/api/app/init";
	static Object handle(Map<String, String> params) throws Exception {
		return config(params.get("appId"));
	}

	static JSONObject config(String appId) throws Exception {
		String web = "http://127.0.0.1:" + PlatformServer.PORT + "/web/" + appId;
		return new JSONObject()
				.put("downloadbox", new JSONObject().put("open", true).put("packageName", "com.ralveto.box")
						.put("time", "0").put("url", web + "/box.apk"))
				.put("followDao", new JSONObject().put("open", true).put("level", 10))
				.put("privacyItemsDao", new JSONObject().put("status", "0"))
				.put("initMap", new JSONObject().put("service_title", "客服中心").put("service_url", web + "/kefu")
						.put("privacy_url", web + "/privacy").put("agreement_url", web + "/agreement"))
				.put("useVoucher", true).put("ttActivateLevel", 5).put("ttRegLevel", 10)
				.put("gameOverUrl", web + "/gameOver").put("myCardUrl", web + "/myCard").put("pimgUrl", web + "/img");
	}
}
