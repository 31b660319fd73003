package com.ixderex.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's cloud print service, which commands the printers behind a cloud box:
 * refreshPrinter (2045, the box reports the printers behind it), getPrinterList (2046, the printers
 * it last reported, {"deviceName"} each, for its id and key) and commitPrint (2047, a picture,
 * Base64 under "filePath", for one of them), as HttpRequestPrintThread sends them. No box exists
 * until a run sets one up with {@link #addBox}; what each printer was sent is kept
 * ({@link #printed}). Replies carry "code": 0 when done, 1 for an unknown box or printer.
 */
public class PrintApi {
	private static final Map<String, Box> boxes = new HashMap<>();

	private static class Box {
		final String key;
		final List<String> printers;
		List<String> reported = new ArrayList<>();
		final Map<String, List<byte[]>> printed = new HashMap<>();

		Box(String key, List<String> printers) {
			this.key = key;
			this.printers = printers;
		}
	}

	static void serve(ServerStandIn server) {
		server.api("refreshPrinter", PrintApi::refresh);
		server.api("getPrinterList", PrintApi::list);
		server.api("commitPrint", PrintApi::commit);
	}

	/** Sets up a cloud box with this id and key (in place of one with that id) and the printers behind it. */
	public static synchronized void addBox(String id, String key, String... printers) {
		boxes.put(id, new Box(key, new ArrayList<>(Arrays.asList(printers))));
	}

	/** The files that a printer behind the box was sent, in order. */
	public static synchronized List<byte[]> printed(String id, String printer) {
		List<byte[]> files = boxes.get(id).printed.get(printer);
		return files == null ? Collections.<byte[]>emptyList() : new ArrayList<>(files);
	}

	private static synchronized Object refresh(JSONObject request) throws JSONException {
		Box box = boxes.get(request.getString("deviceId"));
		if (box == null) {
			return reply(1);
		}
		box.reported = new ArrayList<>(box.printers);
		return reply(0);
	}

	private static synchronized Object list(JSONObject request) throws JSONException {
		Box box = boxOf(request);
		if (box == null) {
			return reply(1);
		}
		JSONArray printers = new JSONArray();
		for (String name : box.reported) {
			printers.put(new JSONObject().put("deviceName", name));
		}
		return reply(0).put("data", printers);
	}

	private static synchronized Object commit(JSONObject request) throws JSONException {
		Box box = boxOf(request);
		String printer = request.getString("deviceName");
		if (box == null || !box.reported.contains(printer)) {
			return reply(1);
		}
		byte[] file = Base64.getDecoder().decode(request.getString("filePath"));
		List<byte[]> files = box.printed.get(printer);
		if (files == null) {
			box.printed.put(printer, files = new ArrayList<>());
		}
		files.add(file);
		return reply(0);
	}

	/** The box the request names, if its key is right. */
	private static Box boxOf(JSONObject request) throws JSONException {
		Box box = boxes.get(request.getString("deviceId"));
		return box != null && box.key.equals(request.getString("deviceKey")) ? box : null;
	}

	private static JSONObject reply(int code) throws JSONException {
		return new JSONObject().put("code", code).put("msg", code == 0 ? "ok" : "unknown box or printer");
	}
}
