package com.ixderex.standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cut call of the maker's JSON API (2024, "cut"): every cut the app makes asks it
 * first. It draws one cut from the balance of the token's user and records the cut; with no
 * balance it refuses as the real one does. The reply carries the film's cut data as the model cut
 * screen reads it ("is_plt" 1: plain text); the custom shapes, which build their own, use the
 * catalogue's film 22026 and ignore it.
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

	static void serve(ServerStandIn server) {
		server.api("cut", CutApi::cut);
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

	private static synchronized Object cut(JSONObject request) throws JSONException {
		int membraneId = request.getInt("membrane_id");
		JSONObject film = CatalogueApi.film(membraneId);
		if (film == null) {
			return AccountApi.error("file does not exist");
		}
		String token = request.getString("token");
		ServerStandIn.Reply refused = AccountApi.drawCut(token);
		if (refused != null) {
			return refused;
		}
		cuts.add(new Cut(AccountApi.userOfToken(token), membraneId, new Date()));
		return new JSONObject().put("succ", 0).put("is_plt", 1).put("data", film.optString("plt"));
	}
}
