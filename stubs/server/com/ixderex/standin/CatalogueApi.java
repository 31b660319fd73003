package com.ixderex.standin;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the catalogue part of the maker's JSON API, served from stubs/server/data/catalogue.json:
 * getCat (2020, the Home categories), getBrandList (2021, the brands of a category, page by page;
 * category 12 holds the tip pictures that the screen after a cut shows and the "more" page's
 * picture), getModelList (2022, a brand's models, page by page), getMembraneList (2023, a model's
 * films with their cut file under "more"), searchKeyword (2025 with a brand, 2026 without: the
 * models of the category whose name holds the Base64 keyword). As the app's handlers read them,
 * "data" carries the list as a JSON string and "page" the page count.
 * The phone-case shop's calls (2033-2035) walk the "phone_cases" tree: getPhoneCaseCat (the
 * children of a node; "0" gives the roots with theirs), getPhoneCaseSearch (the children whose
 * name holds the keyword) and getPhoneCaseFilm (a model's films, page by page), answered with
 * "code" 0.
 */
public class CatalogueApi {

	static void serve(ServerStandIn server) {
		server.api("getCat", request -> list(catalogue().getJSONArray("categories")));
		server.api("getBrandList", request -> page(where(catalogue().getJSONArray("brands"), "cat_id", request.getInt("cat_id")),
				request.getInt("page"), request.getInt("page_size")));
		server.api("getModelList", request -> page(where(catalogue().getJSONArray("models"), "brand_id", request.getInt("brand_id")),
				request.getInt("page"), request.getInt("page_size")));
		server.api("getMembraneList", CatalogueApi::films);
		server.api("searchKeyword", CatalogueApi::search);
		server.api("getPhoneCaseCat", request -> shop(children(request.getString("cat_id"), null)));
		server.api("getPhoneCaseSearch", request -> shop(children(request.getString("cat_id"), keyword(request.getString("keywords")))));
		server.api("getPhoneCaseFilm", CatalogueApi::caseFilms);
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

	/** The phone-case film of this id, or null. */
	static JSONObject caseFilm(int id) throws JSONException {
		return caseFilm(catalogue().getJSONArray("phone_cases"), id);
	}

	private static JSONObject caseFilm(JSONArray nodes, int id) throws JSONException {
		for (int i = 0; i < nodes.length(); i++) {
			JSONArray films = nodes.getJSONObject(i).optJSONArray("films");
			for (int j = 0; films != null && j < films.length(); j++) {
				if (films.getJSONObject(j).getInt("id") == id) {
					return films.getJSONObject(j);
				}
			}
			JSONObject found = caseFilm(nodes.getJSONObject(i).optJSONArray("child"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A model's films as the model screen reads them; "more" names the film's cut file for the edit screen. */
	private static Object films(JSONObject request) throws JSONException {
		JSONArray films = new JSONArray();
		JSONArray models = where(catalogue().getJSONArray("models"), "id", request.getInt("model_id"));
		for (int i = 0; models.length() > 0 && i < models.getJSONObject(0).getJSONArray("films").length(); i++) {
			JSONObject film = models.getJSONObject(0).getJSONArray("films").getJSONObject(i);
			String file = film.getString("plt").replace(".plt", "");
			films.put(new JSONObject().put("id", film.getInt("id")).put("name", film.getString("name"))
					.put("en_name", film.getString("en_name")).put("img", film.getString("img")).put("size", film.getString("size"))
					.put("x", film.getString("x")).put("y", film.getString("y")).put("more", new JSONObject().put("files",
							new JSONArray().put(new JSONObject().put("name", file).put("url", "plt/" + file + ".ecd")))));
		}
		return page(films, 1, request.getInt("page_size"));
	}

	/** The models of the category (of one brand, if it names one) whose name holds the keyword. */
	private static Object search(JSONObject request) throws JSONException {
		String keyword = keyword(request.getString("keyword"));
		JSONArray brands = where(catalogue().getJSONArray("brands"), "cat_id", request.getInt("cat_id"));
		JSONArray models = catalogue().getJSONArray("models");
		JSONArray found = new JSONArray();
		for (int i = 0; i < brands.length(); i++) {
			JSONObject brand = brands.getJSONObject(i);
			if (request.has("brand_id") && brand.getInt("id") != request.getInt("brand_id")) {
				continue;
			}
			for (int j = 0; j < models.length(); j++) {
				JSONObject model = models.getJSONObject(j);
				if (model.getInt("brand_id") == brand.getInt("id") && matches(model, "en_name", keyword)) {
					found.put(new JSONObject().put("model_id", model.getInt("id")).put("model_name", model.getString("name"))
							.put("model_en_name", model.getString("en_name")).put("img", model.getString("img"))
							.put("brand_id", brand.getInt("id")).put("brand_name", brand.getString("name"))
							.put("brand_en_name", brand.getString("en_name")));
				}
			}
		}
		return list(found);
	}

	/** The children of a phone-case node as the shop's screens read them ("0": the roots, each with its children). */
	private static JSONArray children(String catId, String keyword) throws JSONException {
		JSONArray nodes = catalogue().getJSONArray("phone_cases");
		if (!catId.equals("0")) {
			JSONObject node = node(nodes, Integer.parseInt(catId));
			nodes = node == null ? new JSONArray() : node.optJSONArray("child");
		}
		JSONArray items = new JSONArray();
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (keyword == null || matches(node, "name_en", keyword)) {
				JSONObject item = item(node);
				if (catId.equals("0")) {
					JSONArray child = new JSONArray();
					for (int j = 0; j < node.getJSONArray("child").length(); j++) {
						child.put(item(node.getJSONArray("child").getJSONObject(j)));
					}
					item.put("child", child);
				}
				items.put(item);
			}
		}
		return items;
	}

	private static JSONObject node(JSONArray nodes, int id) throws JSONException {
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			JSONObject found = node.getInt("id") == id ? node : node(node.optJSONArray("child"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JSONObject item(JSONObject node) throws JSONException {
		return new JSONObject().put("id", node.getInt("id")).put("name", node.getString("name")).put("name_en", node.getString("name_en"))
				.put("more", new JSONObject().put("thumbnail", node.getString("thumbnail")));
	}

	private static Object caseFilms(JSONObject request) throws JSONException {
		JSONObject model = node(catalogue().getJSONArray("phone_cases"), request.getInt("cat_id"));
		JSONArray films = model == null ? new JSONArray() : model.optJSONArray("films");
		int size = request.getInt("limit");
		int page = request.getInt("page");
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; films != null && i < Math.min(films.length(), page * size); i++) {
			JSONObject film = films.getJSONObject(i);
			items.put(new JSONObject().put("id", film.getInt("id")).put("post_title", film.getString("name"))
					.put("post_title_en", film.getString("name_en")).put("size", film.getString("size"))
					.put("f_x", film.getString("x")).put("f_y", film.getString("y"))
					.put("more", new JSONObject().put("thumbnail", film.getString("thumbnail"))));
		}
		return shop(items);
	}

	/** The entries whose key holds this value. */
	private static JSONArray where(JSONArray all, String key, int value) throws JSONException {
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt(key) == value) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	/** The keyword as the app sends it: Base64 of its GBK bytes. */
	private static String keyword(String encoded) {
		return new String(Base64.getDecoder().decode(encoded), Charset.forName("GBK"));
	}

	private static boolean matches(JSONObject entry, String enKey, String keyword) throws JSONException {
		String word = keyword.toLowerCase(Locale.ROOT);
		return entry.getString("name").toLowerCase(Locale.ROOT).contains(word) || entry.getString(enKey).toLowerCase(Locale.ROOT).contains(word);
	}

	private static JSONObject page(JSONArray all, int page, int size) throws JSONException {
		JSONArray onPage = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
			onPage.put(all.get(i));
		}
		return list(onPage).put("page", new JSONObject().put("total_page", Math.max(1, (all.length() + size - 1) / size)).toString());
	}

	private static JSONObject list(JSONArray items) throws JSONException {
		return new JSONObject().put("succ", 0).put("data", items.toString());
	}

	private static JSONObject shop(JSONArray items) throws JSONException {
		return new JSONObject().put("code", 0).put("data", items.toString());
	}

	private static JSONObject catalogue() {
		return ServerStandIn.readJson("catalogue.json");
	}
}
