package com.ixderex.standin;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the picture gallery of the maker's servers (the print screens' pictures and
 * effects), served from stubs/server/data/gallery.json by GET on any host: appadv (2029, the series),
 * appadvmore?id= (2030, a series' pictures; the effects are the series the gallery leaves out by its
 * name) and appadvlist?keyword= or ?id= (2031, the first picture whose title holds the keyword, or
 * the picture of that id). Pictures are paths under upload/ in stubs/server/data/files.
 * Every reply has "code" 0 and "data"; a series or search that finds nothing answers code 1.
 */
public class GalleryApi {

	static void serve(ServerStandIn server) {
		server.get("/api/appapi/appadv", request -> {
			JSONArray all = series(), series = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject one = all.getJSONObject(i);
				series.put(new JSONObject().put("id", one.getInt("id")).put("names", one.getString("names"))
						.put("names_en", one.getString("names_en")).put("image", one.getString("image")));
			}
			return found(series);
		});
		server.get("/api/appapi/appadvmore", request -> {
			JSONArray all = series();
			for (int i = 0; i < all.length(); i++) {
				if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(request.optString("id"))) {
					return found(all.getJSONObject(i).getJSONArray("images"));
				}
			}
			return found(null);
		});
		server.get("/api/appapi/appadvlist", request -> {
			String keyword = request.optString("keyword").toLowerCase(Locale.ROOT);
			JSONArray all = series();
			for (int i = 0; i < all.length(); i++) {
				JSONArray images = all.getJSONObject(i).getJSONArray("images");
				for (int j = 0; j < images.length(); j++) {
					JSONObject image = images.getJSONObject(j);
					if (request.has("id") ? String.valueOf(image.getInt("id")).equals(request.getString("id"))
							: !keyword.isEmpty() && image.getString("title").toLowerCase(Locale.ROOT).contains(keyword)) {
						return found(new JSONObject().put("title", image.getString("title")).put("image", image.getString("image")));
					}
				}
			}
			return found(null);
		});
	}

	private static JSONArray series() throws JSONException {
		return ServerStandIn.readJson("gallery.json").getJSONArray("series");
	}

	private static String found(Object data) throws JSONException {
		return data == null ? new JSONObject().put("code", 1).put("msg", "no data").toString()
				: new JSONObject().put("code", 0).put("data", data).toString();
	}
}
