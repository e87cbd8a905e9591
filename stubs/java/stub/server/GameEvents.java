/*
 * Stand-in (for tests and the example only) for the platform server's game-event endpoints: role
 * reports (enterServer, levelUp, reportLevel), box stats, order creation and the update check. It keeps
 * the params of each request (with its "path"), so tests can see what arrived. Orders stay unpaid.
 */
package stub.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameEvents {
	/** the params of the requests these endpoints got, each with its "path" */
	public static final List<Map<String, String>> GOT = new CopyOnWriteArrayList<>();
	/** appId -> {versionName, apk url} of the newest release the server holds */
	public static final Map<String, String[]> RELEASES = new ConcurrentHashMap<>();

	static void register() {
		for (String path : new String[] {"/api/role/enterServer", "/api/role/levelUp", "/api/role/reportLevel",
				"/api/stats/event"}) {
			PlatformServer.register(path, params -> {
				GOT.add(got(path, params));
				return new JSONObject(params);
			});
		}
		PlatformServer.register("/api/pay/order", params -> {
			GOT.add(got("/api/pay/order", params));
			return new JSONObject().put("order_id", "SJ" + System.nanoTime()).put("bill_no", params.get("bill_no"))
					.put("amount", params.get("amount")).put("status", "unpaid");
		});
		PlatformServer.register("/api/app/update", params -> {
			GOT.add(got("/api/app/update", params));
			String[] release = RELEASES.get(params.get("gid"));
			boolean newer = release != null && compare(release[0], params.get("version")) > 0;
			return new JSONObject().put("update", newer ? 1 : 0).put("version", newer ? release[0] : params.get("version"))
					.put("url", newer ? release[1] : "");
		});
	}

	private static Map<String, String> got(String path, Map<String, String> params) {
		Map<String, String> got = new HashMap<>(params);
		got.put("path", path);
		return got;
	}

	/** compares dotted version names part by part; a part that is not a number counts as 0 */
	static int compare(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
