/*
 * Stand-in for the platform server, for tests and the example only: a loopback HTTP
 * server speaking the SDK's protocol. It decrypts _datas with the key the request's mode implies
 * (_timeStamp + appKey, or the _uid's EncryptToken + appKey), checks the MD5 sign, hands the params to
 * the endpoint registered for the path and answers {_code, _msg, _timeStamp, _datas} with _datas
 * encrypted as ResponseParser decrypts it. It keeps no money.
 * Run: java -cp <classes + dependencies> stub.server.PlatformServer   (port 18090 = sj_host)
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velsatro.rh.config.WebApi;
import com.velsatro.rh.utils.RHUtils;
import com.velsatro.rh.utils.crypto.DesUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformServer {

	/** An endpoint gets the decrypted, sign-checked params and returns the data (e.g. a JSONObject) or null. */
	public interface Endpoint {
		Object handle(Map<String, String> params) throws Exception;
	}

	/** Thrown by an endpoint (or the framework) to answer a non-zero _code with a message. */
	public static class Failure extends Exception {
		final int code;

		public Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static final int PORT = 18090;
	/** appId -> appKey of the games the server knows */
	static final Map<String, String> APPS = new ConcurrentHashMap<>();
	/** uid -> EncryptToken handed out by login */
	public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
	private static HttpServer server;
	/** red dots: the newest notice is the server's start; a uid is granted a voucher when it first asks */
	static final String NOTICE_TIME = String.valueOf(System.currentTimeMillis() / 1000);
	static final Map<String, String> VOUCHER_TIMES = new ConcurrentHashMap<>();

	static {
		APPS.put("1000", "demo_app_key"); // the example game
		// ---- endpoint registrations (one line per endpoint, or a call to a method below) ----
		GameEvents.register(); // role reports, stats, order, update check
		LoginEndpoint.register(); // login, bind mobile, set password
		// the channel layer's init: where the channel posts paid purchases (no endpoint here: nothing is
		// delivered) and the titles of the privacy and notice pages the SDK then shows
		register(WebApi.ACTION_INIT2, params -> new JSONObject().put("appId", params.get("appId"))
				.put("pay_callback_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/channel/App/payCallback")
				.put("privacy_title", "隐私政策").put("notice_title", "公告"));
		register(InitEndpoint.PATH, InitEndpoint::handle); // the platform's init
		register("/api/user/redDot", params -> new JSONObject().put("noticeTime", NOTICE_TIME).put("voucherTime",
				VOUCHER_TIMES.computeIfAbsent(params.get("uid"), uid -> String.valueOf(System.currentTimeMillis() / 1000))));
	}

	public static void register(String path, Endpoint endpoint) {
		ENDPOINTS.put(path, endpoint);
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("platform server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		int code = 0;
		String message = "成功";
		String datas = "";
		try {
			String query = "POST".equals(exchange.getRequestMethod()) ? read(exchange.getRequestBody())
					: exchange.getRequestURI().getRawQuery();
			Map<String, String> form = decode(query);
			String appKey = APPS.get(form.get("_appId"));
			if (appKey == null) {
				throw new Failure(1002, "未知的游戏");
			}
			String timeStamp = form.get("_timeStamp");
			String key = appKey;
			if (timeStamp == null) {
				String token = TOKENS.get(form.get("_uid"));
				if (token == null) {
					throw new Failure(1003, "登录已失效，请重新登录");
				}
				key = token + appKey;
			}
			Map<String, String> params;
			try {
				params = decode(DesUtils.decrypt(form.get("_datas"), timeStamp == null ? key : timeStamp + key));
			} catch (Exception e) {
				throw new Failure(1001, "解密失败");
			}
			String sign = params.remove("sign");
			StringBuilder values = new StringBuilder();
			for (String value : new TreeMap<>(params).values()) {
				values.append(value);
			}
			if (!RHUtils.getMD5Str(values + appKey).equals(sign)) {
				throw new Failure(1001, "签名错误");
			}
			Endpoint endpoint = ENDPOINTS.get(path);
			if (endpoint == null) {
				throw new Failure(404, "没有这个接口");
			}
			Object data = endpoint.handle(params);
			datas = DesUtils.encrypt(data == null ? "" : data.toString(), path.endsWith(WebApi.ACTION_PAY2) ? "" : now,
					key);
		} catch (Failure f) {
			code = f.code;
			message = f.getMessage();
		} catch (Exception e) {
			code = 500;
			message = String.valueOf(e);
		}
		System.out.println(path + " -> " + code + " " + message);
		Map<String, Object> answer = new HashMap<>();
		answer.put("_code", code);
		answer.put("_msg", message);
		answer.put("_timeStamp", now);
		answer.put("_datas", datas);
		byte[] bytes = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> decode(String query) throws IOException {
		Map<String, String> map = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return map;
	}
}
