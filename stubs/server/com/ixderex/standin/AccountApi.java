package com.ixderex.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sign-in and billing part of the maker's JSON API: timesLogin (2001), account
 * (2012), use (2013, a recharge key) and setpass (2005), as HttpRequestPhoneThread sends them and
 * as the app's handlers read the replies. It answers unpaid: no user, key or credit exists until a
 * run creates it with {@link #register} or {@link #addKey}. Each login issues a new token, which
 * replaces the user's earlier one. Errors go out with an error status and the "return" text that
 * CommonTool.showError reads.
 */
public class AccountApi {
	private static final Map<String, String> passwords = new HashMap<>();
	private static final Map<String, Integer> balances = new HashMap<>();
	private static final Map<String, String> tokens = new HashMap<>();
	private static final Map<String, Integer> keys = new HashMap<>();

	static void serve(ServerStandIn server) {
		server.api("timesLogin", AccountApi::login);
		server.api("account", AccountApi::account);
		server.api("use", AccountApi::use);
		server.api("setpass", AccountApi::setPass);
	}

	/** Creates the user (again, if it exists) with this password and no credit. */
	public static synchronized void register(String user, String pass) {
		passwords.put(user, pass);
		balances.put(user, 0);
		tokens.values().remove(user);
	}

	/** Creates a recharge key worth count cuts; it can be used once. */
	public static synchronized void addKey(String key, int count) {
		keys.put(key, count);
	}

	/** Draws one cut for the token's user: null when drawn, else the refusal to send back. */
	public static synchronized ServerStandIn.Reply drawCut(String token) {
		String user = tokens.get(token);
		if (user == null) {
			return error("parameter is incorrect");
		}
		if (balances.get(user) <= 0) {
			return error("Insufficient Downloads");
		}
		balances.put(user, balances.get(user) - 1);
		return null;
	}

	/** The cuts the user has left. */
	public static synchronized int balance(String user) {
		return balances.get(user);
	}

	/** The user the token was issued to, or null. */
	static synchronized String userOfToken(String token) {
		return tokens.get(token);
	}

	private static synchronized Object login(JSONObject request) throws JSONException {
		String user = request.getString("user");
		if (!passwords.containsKey(user)) {
			return error("user does not exist");
		}
		if (!passwords.get(user).equals(request.getString("pass"))) {
			return error("The password is incorrect");
		}
		tokens.values().remove(user);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return new JSONObject().put("succ", "0").put("token", token);
	}

	private static synchronized Object account(JSONObject request) throws JSONException {
		String user = userOf(request);
		if (user == null) {
			return error("parameter is incorrect");
		}
		return new JSONObject().put("data", String.valueOf(balances.get(user)))
				.put("auto_recharge_open_status", 0).put("auto_recharge_time", 0);
	}

	private static synchronized Object use(JSONObject request) throws JSONException {
		String user = userOf(request);
		if (user == null) {
			return error("parameter is incorrect");
		}
		Integer count = keys.remove(request.getString("key"));
		if (count == null) {
			return error("The key does not exist or has been used");
		}
		balances.put(user, balances.get(user) + count);
		return new JSONObject().put("succ", "0");
	}

	private static synchronized Object setPass(JSONObject request) throws JSONException {
		String user = userOf(request);
		if (user == null) {
			return error("parameter is incorrect");
		}
		passwords.put(user, request.getString("newpass"));
		return new JSONObject().put("succ", "0");
	}

	/** The user that the request's token belongs to, if it also names that user. */
	private static String userOf(JSONObject request) throws JSONException {
		String user = tokens.get(request.getString("token"));
		return user != null && user.equals(request.getString("user")) ? user : null;
	}

	static ServerStandIn.Reply error(String text) {
		return new ServerStandIn.Reply(400, "{\"return\":" + JSONObject.quote(text) + "}");
	}
}
