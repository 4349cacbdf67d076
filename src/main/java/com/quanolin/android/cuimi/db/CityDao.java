/*
 * Loads the whole region tree from the bundled city.json once, in the constructor, and answers
 * lookups by walking the parsed JSON: provinces, then each province's cities, then each city's
 * districts, with each level matched by pcode. Matches are converted to PositionListItem with
 * Gson. If the asset cannot be read or parsed, the tree stays an empty array and every lookup
 * returns an empty list.
 */
package com.quanolin.android.cuimi.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanolin.android.cuimi.model.PositionListItem;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区数据（assets/city.json：省含citys，市含areas，每项有name和pcode）
 */
public class CityDao {
	private JsonArray provinces = new JsonArray();
	private Gson gson = new Gson();

	public CityDao(Context context) {
		try {
			InputStreamReader reader = new InputStreamReader(context
					.getAssets().open("city.json"), "UTF-8");
			provinces = JsonParser.parseReader(reader).getAsJsonArray();
			reader.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取省份
	 */
	public List<PositionListItem> getProvince() {
		return toList(provinces);
	}

	/**
	 * 获取省份下的城市
	 */
	public List<PositionListItem> getCity(String pcode) {
		for (JsonElement p : provinces) {
			JsonObject province = p.getAsJsonObject();
			// Matching is exact string equality, so a null pcode argument matches nothing and the
			// method falls through to the empty list.
			if (province.get("pcode").getAsString().equals(pcode)) {
				return toList(province.getAsJsonArray("citys"));
			}
		}
		return new ArrayList<PositionListItem>();
	}

	/**
	 * 获取城市下的区县（省份编码得到空列表）
	 */
	public List<PositionListItem> getArea(String pcode) {
		for (JsonElement p : provinces) {
			// Every province's cities are searched, so a caller needs only the city code, not the
			// province it belongs to.
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) {
				JsonObject city = c.getAsJsonObject();
				if (city.get("pcode").getAsString().equals(pcode)) {
					return toList(city.getAsJsonArray("areas"));
				}
			}
		}
		return new ArrayList<PositionListItem>();
	}

	private List<PositionListItem> toList(JsonArray array) {
		List<PositionListItem> list = new ArrayList<PositionListItem>();
		for (JsonElement e : array) {
			list.add(gson.fromJson(e, PositionListItem.class));
		}
		return list;
	}
}
