package com.ixderex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's servers, which can't be reached here: one local HTTP server that the app
 * reaches through the JVM's http.proxyHost/http.proxyPort, so every host the code names is served
 * by path and the code's URLs stay as they are. Files come from stubs/server/data/files (a film's
 * cut file, NAME.ecd, from stubs/server/data/plt, encrypted by {@link CutApi}); the JSON
 * API (POST /api/appapi, dispatched on "name") from the handlers that register with {@link #api}, and
 * the GET calls (a path with a query) from those that register with {@link #get}.
 */
public class ServerStandIn {
	/** One JSON API call: the request body in, the reply body out (or a {@link Reply} for a status). */
	public interface Api {
		Object call(JSONObject request) throws JSONException;
	}

	/** A reply with its own HTTP status, for the error paths the app reads from the error stream. */
	public static class Reply {
		final int status;
		final String body;
		public Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	public static final File DATA = new File("stubs/server/data");
	private static ServerStandIn instance;
	private final HttpServer server;
	private final Map<String, Api> apis = new HashMap<>();
	private final Map<String, Api> gets = new HashMap<>();
	private final Map<String, byte[]> overrides = new HashMap<>();
	private final Map<String, String> apiHosts = Collections.synchronizedMap(new HashMap<String, String>());

	private ServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		AccountApi.serve(this);
		CatalogueApi.serve(this);
		CutApi.serve(this);
		CutRecordApi.serve(this);
		PrintApi.serve(this);
		GalleryApi.serve(this);
	}

	/** Starts the server once and points the JVM's HTTP proxy at it. */
	public static synchronized ServerStandIn start() throws IOException {
		if (instance == null) {
			instance = new ServerStandIn();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "localhost|127.*");
		return instance;
	}

	/** Registers the handler of one API name. */
	public void api(String name, Api api) {
		apis.put(name, api);
	}

	/** Registers the handler of one GET path (on any host); it gets the query's parameters as the request. */
	public void get(String path, Api api) {
		gets.put(path, api);
	}

	/** Serves other content at a path than the data file holds, for a run that needs it (null: the file again). */
	public void override(String path, String content) {
		if (content == null) {
			overrides.remove(path);
		} else {
			overrides.put(path, content.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The host that the last call of an API name was sent to. */
	public String hostOf(String name) {
		return apiHosts.get(name);
	}

	public static JSONObject readJson(String name) {
		try {
			return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(name, e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
		byte[] body = readAll(exchange.getRequestBody());
		int status = 200;
		byte[] reply = null;
		try {
			Object result = null;
			if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/appapi")) {
				JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
				apiHosts.put(request.optString("name"), exchange.getRequestHeaders().getFirst("Host"));
				Api api = apis.get(request.optString("name"));
				result = api == null ? new Reply(404, "{\"code\":404,\"msg\":\"unknown api\"}") : api.call(request);
			} else if ("GET".equals(exchange.getRequestMethod()) && gets.containsKey(path)) {
				result = gets.get(path).call(query(exchange.getRequestURI().getRawQuery()));
			} else if (overrides.containsKey(path)) {
				reply = overrides.get(path);
			} else if (path.endsWith("/num.txt")) {
				reply = ("{\"getNum\":\"" + filmCount() + "\"}").getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith(".ecd") && (reply = CutApi.cutFile(path)) != null) {
				// A film's cut file, which the edit screen downloads, encrypted as the cut call sends it.
			} else {
				File file = new File(new File(DATA, "files"), path);
				if (file.isFile()) {
					reply = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					reply = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
			if (result instanceof Reply) {
				status = ((Reply) result).status;
				result = ((Reply) result).body;
			}
			if (result != null) {
				reply = result.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 400;
			reply = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(reply);
		}
	}

	/** A query string's parameters. */
	private static JSONObject query(String raw) throws IOException, JSONException {
		JSONObject parameters = new JSONObject();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int is = pair.indexOf('=');
			parameters.put(URLDecoder.decode(is < 0 ? pair : pair.substring(0, is), "UTF-8"),
					is < 0 ? "" : URLDecoder.decode(pair.substring(is + 1), "UTF-8"));
		}
		return parameters;
	}

	/** The total that num.txt reports: every film of the catalogue. */
	static int filmCount() throws JSONException {
		JSONArray models = readJson("catalogue.json").getJSONArray("models");
		int count = 0;
		for (int i = 0; i < models.length(); i++) {
			count += models.getJSONObject(i).getJSONArray("films").length();
		}
		return count;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
