/*
 * Stand-in for the platform server's account endpoints, part of PlatformServer: login
 * against the accounts it knows (uid made from the account, a token it remembers in PlatformServer.TOKENS),
 * bind mobile and set password. For tests and the example only.
 */
package stub.server;

import com.velsatro.rh.utils.RHUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the platform's account requests over shared static maps, after PlatformServer has
 * decrypted and sign-checked the params. Login checks PASSWORDS, derives the uid from the
 * account's hash, and stores a fresh EncryptToken in PlatformServer.TOKENS so that requests
 * without _timeStamp can be decrypted. Binding a mobile records it in MOBILES under the uid, and
 * setting a password finds the account whose derived uid matches. register must run before any
 * request, and PlatformServer's static block calls it.
 */
public final class LoginEndpoint {
	/** account -> password of the accounts the server knows */
	public static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
	/** accounts made as guests: they log in as userType 1 */
	public static final Set<String> GUESTS = ConcurrentHashMap.newKeySet();
	/** uid -> bound mobile */
	public static final Map<String, String> MOBILES = new ConcurrentHashMap<>();
	/** the params of the last login request, null before any */
	public static volatile Map<String, String> lastLogin;

	static {
		// Both seed accounts use 123456; because guest001 is in GUESTS, login answers it with
		// userType 1, validate false and age 0.
		PASSWORDS.put("demo", "123456");
		PASSWORDS.put("guest001", "123456");
		GUESTS.add("guest001");
	}

	static void register() {
		PlatformServer.register("/api/user/login", LoginEndpoint::login);
		PlatformServer.register("/api/user/bindMobile", LoginEndpoint::bindMobile);
		PlatformServer.register("/api/user/setPassword", LoginEndpoint::setPassword);
	}

	static String uid(String account) {
		// Masking the sign bit keeps the uid non-negative, e.g. a hashCode of -5 gives 2147483643;
		// accounts with equal hashes share a uid.
		return String.valueOf(account.hashCode() & 0x7fffffff);
	}

	static Object login(Map<String, String> params) throws Exception {
		// Recorded before the check, so tests also see rejected attempts.
		lastLogin = params;
		String account = params.get("account");
		if (account == null || !PASSWORDS.containsKey(account) || !PASSWORDS.get(account).equals(params.get("password"))) {
			throw new PlatformServer.Failure(2001, "账号或密码错误");
		}
		String uid = uid(account);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 16 hex characters from a random UUID; this replaces any earlier token for the uid, so
		// requests keyed with the old one fail to decrypt.
		String encryptToken = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		PlatformServer.TOKENS.put(uid, encryptToken);
		boolean guest = GUESTS.contains(account);
		// token is the MD5 of uid plus encryptToken, and sign is the MD5 of uid, timestamp and the
		// appKey of the appId param.
		return new JSONObject().put("uid", uid).put("userName", account).put("timestamp", timestamp)
				.put("token", RHUtils.getMD5Str(uid + encryptToken)).put("encryptToken", encryptToken)
				.put("sign", RHUtils.getMD5Str(uid + timestamp + PlatformServer.APPS.get(params.get("appId"))))
				.put("userType", guest ? 1 : 0).put("validate", !guest).put("age", guest ? 0 : 18)
				.put("bindMobile", MOBILES.containsKey(uid))
				.put("userHint", guest ? "您当前使用的是游客账号，请及时绑定手机，以免账号丢失。" : "")
				.put("validateConfig", new JSONObject().put("description", "根据国家防沉迷规定，游戏用户需完成实名认证。")
						.put("descriptionLink", "").put("guestDelay", "3600")
						.put("guestConfig", new JSONObject().put("enabled", guest).put("timeLimit", guest))
						.put("primary", new JSONObject().put("enabled", true))
						.put("secondary", new JSONObject().put("enabled", false)))
				.put("popupTime", new JSONObject().put("mobile", 3).put("idcard", 3));
	}

	static Object bindMobile(Map<String, String> params) throws Exception {
		String mobile = params.get("mobile");
		// Eleven digits starting with 1, e.g. 13800138000.
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new PlatformServer.Failure(2002, "手机号格式不正确");
		}
		// Any 4 to 6 digit code passes, e.g. 1234.
		if (params.get("code") == null || !params.get("code").matches("\\d{4,6}")) {
			throw new PlatformServer.Failure(2003, "验证码不正确");
		}
		// The uid is taken as sent; later logins of that uid report bindMobile true.
		MOBILES.put(params.get("uid"), mobile);
		return new JSONObject().put("mobile", mobile);
	}

	static Object setPassword(Map<String, String> params) throws Exception {
		String password = params.get("password");
		// Length 6 to 20 inclusive.
		if (password == null || password.length() < 6 || password.length() > 20) {
			throw new PlatformServer.Failure(2004, "密码长度为6-20位");
		}
		// Only hashes are stored, so the account is found by recomputing each uid; the first match
		// is updated.
		for (String account : PASSWORDS.keySet()) {
			if (uid(account).equals(params.get("uid"))) {
				PASSWORDS.put(account, password);
				return new JSONObject().put("uid", params.get("uid"));
			}
		}
		throw new PlatformServer.Failure(2005, "账号不存在");
	}
}
