package com.ixderex.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cut record call of the maker's JSON API (2027, "cutRecord"), which the cut
 * statistics screen asks page by page: the cuts that {@link CutApi} recorded for the token's user
 * between start_date and end_date, newest first, "pageSize" to a page. Each record names its film,
 * the film's model and the model's brand from the catalogue, with create_time as
 * "yyyy-MM-dd HH:mm:ss". As the screen reads it, "data" carries the page's records as a JSON string
 * and "page" the page count (0 when there are none).
 */
public class CutRecordApi {

	static void serve(ServerStandIn server) {
		server.api("cutRecord", CutRecordApi::records);
	}

	private static Object records(JSONObject request) throws JSONException {
		String user = AccountApi.userOfToken(request.getString("token"));
		if (user == null) {
			return AccountApi.error("parameter is incorrect");
		}
		long start = time(request.getString("start_date"));
		long end = time(request.getString("end_date"));
		List<CutApi.Cut> inRange = new ArrayList<>();
		for (CutApi.Cut cut : CutApi.cuts()) {
			if (cut.user.equals(user) && cut.time.getTime() >= start && cut.time.getTime() <= end) {
				inRange.add(0, cut);
			}
		}
		int size = request.getInt("pageSize");
		int page = request.getInt("page");
		JSONArray onPage = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = (page - 1) * size; i < Math.min(inRange.size(), page * size); i++) {
			CutApi.Cut cut = inRange.get(i);
			JSONObject film = CatalogueApi.film(cut.membraneId);
			JSONObject model = film.getJSONObject("model");
			JSONObject brand = brand(model.optInt("brand_id"));
			onPage.put(new JSONObject().put("create_time", format.format(cut.time))
					.put("brand_name", brand.optString("name")).put("brand_en_name", brand.optString("en_name"))
					.put("model_name", model.optString("name")).put("model_en_name", model.optString("en_name"))
					.put("membrane_name", film.optString("name")).put("membrane_en_name", film.optString("en_name")));
		}
		return new JSONObject().put("succ", 0).put("data", onPage.toString())
				.put("page", new JSONObject().put("total_page", (inRange.size() + size - 1) / size).toString());
	}

	/** The catalogue's brand of this id, or an empty one. */
	private static JSONObject brand(int id) throws JSONException {
		JSONArray brands = ServerStandIn.readJson("catalogue.json").getJSONArray("brands");
		for (int i = 0; i < brands.length(); i++) {
			if (brands.getJSONObject(i).getInt("id") == id) {
				return brands.getJSONObject(i);
			}
		}
		return new JSONObject();
	}

	/**
	 * The app sends its dates as "M-dd HH:mm:ss", without the year: the date is taken as the last
	 * such day up to today.
	 */
	private static long time(String date) throws JSONException {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		try {
			time.setTime(new SimpleDateFormat("M-d HH:mm:ss").parse(date));
		} catch (ParseException e) {
			throw new JSONException("not a date: " + date);
		}
		time.set(Calendar.YEAR, now.get(Calendar.YEAR));
		if (time.get(Calendar.MONTH) > now.get(Calendar.MONTH) || time.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& time.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH)) {
			time.add(Calendar.YEAR, -1);
		}
		return time.getTimeInMillis();
	}
}
