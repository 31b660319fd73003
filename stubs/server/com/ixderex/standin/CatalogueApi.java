package com.ixderex.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the catalogue part of the maker's JSON API, served from stubs/server/data/catalogue.json:
 * getCat (2020, the Home categories) and getBrandList (2021, the brands of a category, page by page;
 * category 12 holds the tip pictures that the screen after a cut shows). As the app's handlers read
 * them, "data" carries the list as a JSON string and "page" the page count.
 */
public class CatalogueApi {

	static void serve(ServerStandIn server) {
		server.api("getCat", request -> list(catalogue().getJSONArray("categories")));
		server.api("getBrandList", CatalogueApi::brands);
	}

	/** The film of this id with the model that holds it under "model", or null. */
	static JSONObject film(int id) throws JSONException {
		JSONArray models = catalogue().getJSONArray("models");
		for (int i = 0; i < models.length(); i++) {
			JSONArray films = models.getJSONObject(i).getJSONArray("films");
			for (int j = 0; j < films.length(); j++) {
				if (films.getJSONObject(j).getInt("id") == id) {
					return films.getJSONObject(j).put("model", models.getJSONObject(i));
				}
			}
		}
		return null;
	}

	private static Object brands(JSONObject request) throws JSONException {
		JSONArray all = catalogue().getJSONArray("brands");
		JSONArray ofCat = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("cat_id") == request.getInt("cat_id")) {
				ofCat.put(all.getJSONObject(i));
			}
		}
		int size = request.getInt("page_size");
		int page = request.getInt("page");
		JSONArray onPage = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(ofCat.length(), page * size); i++) {
			onPage.put(ofCat.get(i));
		}
		return list(onPage).put("page", new JSONObject().put("total_page", Math.max(1, (ofCat.length() + size - 1) / size)).toString());
	}

	private static JSONObject list(JSONArray items) throws JSONException {
		return new JSONObject().put("succ", 0).put("data", items.toString());
	}

	private static JSONObject catalogue() {
		return ServerStandIn.readJson("catalogue.json");
	}
}
