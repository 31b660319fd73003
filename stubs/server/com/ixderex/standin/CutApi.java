package com.ixderex.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cut call of the maker's JSON API (2024, "cut"): every cut the app makes asks it
 * first, and the phone-case shop's (2036, getPhoneCaseCut). It draws one cut from the balance of
 * the token's user and records the cut; with no balance it refuses as the real one does. The reply
 * carries the film's cut file (stubs/server/data/plt) encrypted as the model cut screen decrypts it
 * ("is_plt" 0): the text padded with zero bytes to 16-byte blocks, each block AES/ECB/NoPadding
 * under a fresh 16-character key, Base64, then the key appended. The edit screen downloads the same
 * file so encrypted (plt/NAME.ecd, {@link #cutFile}). The custom shapes, which build their own, use
 * the catalogue's film 22026 and ignore it.
 */
public class CutApi {
	/** One cut the server let through. */
	public static class Cut {
		public final String user;
		public final int membraneId;
		public final Date time;

		Cut(String user, int membraneId, Date time) {
			this.user = user;
			this.membraneId = membraneId;
			this.time = time;
		}
	}

	private static final List<Cut> cuts = new ArrayList<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void serve(ServerStandIn server) {
		server.api("cut", request -> cut(request, request.getInt("membrane_id"), CatalogueApi.film(request.getInt("membrane_id"))));
		server.api("getPhoneCaseCut", request -> cut(request, request.getInt("mobile_id"), CatalogueApi.caseFilm(request.getInt("mobile_id"))));
	}

	/** Every cut recorded so far, oldest first. */
	public static synchronized List<Cut> cuts() {
		return new ArrayList<>(cuts);
	}

	/** Records a cut that the user made at an earlier time (before the run), in its place among the others. */
	public static synchronized void record(String user, int membraneId, Date time) {
		int at = cuts.size();
		while (at > 0 && cuts.get(at - 1).time.after(time)) {
			at--;
		}
		cuts.add(at, new Cut(user, membraneId, time));
	}

	private static synchronized Object cut(JSONObject request, int membraneId, JSONObject film) throws JSONException {
		if (film == null) {
			return AccountApi.error("file does not exist");
		}
		String token = request.getString("token");
		ServerStandIn.Reply refused = AccountApi.drawCut(token);
		if (refused != null) {
			return refused;
		}
		cuts.add(new Cut(AccountApi.userOfToken(token), membraneId, new Date()));
		return new JSONObject().put("succ", 0).put("is_plt", 0).put("data", encrypted(plt(film.optString("plt"))));
	}

	/** The cut file that a download path names (".../NAME.ecd"), encrypted; null if there is none. */
	static byte[] cutFile(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".ecd", ".plt");
		return new File(ServerStandIn.DATA, "plt/" + name).isFile() ? encrypted(plt(name)).getBytes(StandardCharsets.UTF_8) : null;
	}

	private static String plt(String name) {
		try {
			return name.isEmpty() ? "" : new String(Files.readAllBytes(new File(ServerStandIn.DATA, "plt/" + name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}

	private static String encrypted(String text) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			key.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.US_ASCII), "AES"));
			byte[] sealed = cipher.doFinal(Arrays.copyOf(bytes, (bytes.length + 15) / 16 * 16));
			return Base64.getEncoder().encodeToString(sealed) + key;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
