/*
 * Stand-in for the platform server's init endpoint (GAPS.md B3), part of PlatformServer: answers the init
 * config the server holds for the requesting app (CONFIGS, or one built for that appId). No money.
 */
package stub.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InitEndpoint {
	public static final String PATH = "/api/app/init";
	/** appId -> the app's init config; an app without one gets the default built for its appId */
	public static final Map<String, JSONObject> CONFIGS = new ConcurrentHashMap<>();

	static Object handle(Map<String, String> params) throws Exception {
		String appId = params.get("appId");
		JSONObject config = CONFIGS.get(appId);
		return config != null ? config : defaults(appId);
	}

	static JSONObject defaults(String appId) throws Exception {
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
