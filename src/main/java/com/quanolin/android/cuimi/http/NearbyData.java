/*
 * Wraps the nearby-user and exchange-listing server calls. Each method posts a parameter map
 * through NetWorkHelper.downloadTextByPost and parses the reply into a CommonJsonResult envelope
 * with the shared Gson. On "Y", list methods parse the content string into model lists and all but
 * the post list download each item's pictures into GlobalParams.LOCAL_SAVE_PATH. getNearbyList
 * reads the current position from GlobalParams, so those fields must be set before it is called.
 * Exceptions are caught and logged, so failures surface only as null lists or false.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.NearByBlock;
import com.quanolin.android.cuimi.model.NearbyDetailSwapbe;
import com.quanolin.android.cuimi.model.NearbyDetailSwaping;
import com.quanolin.android.cuimi.model.NearbyExchangePosts;
import com.quanolin.android.cuimi.model.NearbyInformation;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的人模块网络接口
 * 
 */
public class NearbyData {
	// =================================================
	// 属性列表
	// =================================================
	private TParamsLargeDao ldao;
	/**
	 * Single Gson per instance, reused for the envelope and the typed content in every method.
	 */
	private Gson gson = new Gson();
	private String TAG = "附近的人模块网络接口";

	// =================================================
	// 构造方法
	// =================================================
	public NearbyData(Context context) {
		this.ldao = TParamsLargeDao.getDao(context);
	}

	// =================================================
	// 类方法列表
	// =================================================

	/**
	 * 获取最近的人列表
	 */
	public List<NearByBlock> getNearbyList(int page, int pagecount) {
		List<NearByBlock> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The token is optional here, so the list can be requested without a session token.
			if (GlobalParams.TOKEN != null && !GlobalParams.TOKEN.equals("")) {
				params.put("token", GlobalParams.TOKEN);
			}
			// Longitude and latitude are put into the map as their raw values; the request carries
			// whatever GlobalParams holds at call time.
			params.put("lng", GlobalParams.LOCATION_LONGITUDE);
			params.put("lat", GlobalParams.LOCATION_LATITUDE);
			Log.v("lng", String.valueOf(GlobalParams.LOCATION_LONGITUDE));
			Log.v("lat", String.valueOf(GlobalParams.LOCATION_LATITUDE));
			params.put("page", page);
			// This endpoint gets the key pageCount, while the swap and post lists below send
			// pagecount.
			params.put("pageCount", pagecount);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/friendinfo.ashx", params);
			Log.v(TAG, results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<NearByBlock>>() {}.getType());

				// 判断不为空
				if (infos != null && infos.size() > 0) {
					// 下载图片
					for (int i = 0; i < infos.size(); i++) {
						NetWorkHelper.downLoadPicture("https://www.jadeshop.example/", infos.get(i).getShead_img(), GlobalParams.LOCAL_SAVE_PATH);
					}
				} else {
					// An empty page is reported as null, the same as a failed request.
					infos = null;
				}
			}

		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取最近的人列表返问失败！");
		}
		return infos;
	}

	/**
	 * 获取用户信息
	 */
	public List<NearbyInformation> getNearbyInformation(String uid) {
		List<NearbyInformation> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			if (GlobalParams.TOKEN != null && !GlobalParams.TOKEN.equals("")) {
				params.put("token", GlobalParams.TOKEN);
			}
			params.put("uid", uid);
			Log.v("uid", uid);
			// Logs a query-style address built from uid; the actual request is a POST with uid in
			// the parameter map.
			Log.v("url", "https://www.jadeshop.example/cmcs/friendlist.ashx?uid=" + uid);
			// Same endpoint as FriendData.getFriendInformation, parsed here into
			// NearbyInformation.
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/friendlist.ashx", params);
			Log.v(TAG, results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				// 判断不为空
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<NearbyInformation>>() {}.getType());
				if (infos != null && infos.size() > 0) {
					// 下载图片
					for (int i = 0; i < infos.size(); i++) {
						NetWorkHelper.downLoadPicture("https://www.jadeshop.example/", infos.get(i).getShead_img(), GlobalParams.LOCAL_SAVE_PATH);
					}
				} else {
					infos = null;
				}
			}

		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取用户信息返问失败！");
		}
		return infos;
	}

	/**
	 * 获取我的欣赏(待交换)信息
	 */
	public List<NearbyDetailSwapbe> getSwapbeData(String token, int page, int pagecount, String pkid) {
		List<NearbyDetailSwapbe> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Uses the token argument rather than GlobalParams.TOKEN; it and pkid are each added
			// only when non-null and non-empty.
			if (token != null && !token.equals("")) {
				params.put("token", token);
			}
			if (pkid != null && !pkid.equals("")) {
				params.put("pkid", pkid);
			}
			params.put("page", page);
			params.put("pagecount", pagecount);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/exproductlist.ashx", params);
			Log.v(TAG, results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				// 判断不为空
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<NearbyDetailSwapbe>>() {}.getType());
				if (infos != null && infos.size() > 0) {
					// 下载图片
					for (int i = 0; i < infos.size(); i++) {
						// Fetches the item's spicture rather than a head image; a throw here ends
						// the loop, but the parsed list is still returned.
						NetWorkHelper.downLoadPicture("https://www.jadeshop.example/", infos.get(i).getSpicture(), GlobalParams.LOCAL_SAVE_PATH);
					}
				} else {
					infos = null;
				}
			}

		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "我的欣赏(待交换)信息返问失败！");
		}
		return infos;
	}

	/**
	 * 获取我的欣赏(交换中)信息
	 */
	public List<NearbyDetailSwaping> getSwapingData(String token, int page, int pagecount, String pkid) {
		List<NearbyDetailSwaping> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			if (token != null && !token.equals("")) {
				params.put("token", token);
			}
			if (pkid != null && !pkid.equals("")) {
				params.put("pkid", pkid);
			}
			params.put("page", page);
			params.put("pagecount", pagecount);
			// Same parameters as getSwapbeData, sent to the exchanging-list endpoint.
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/exproductlisting.ashx", params);
			Log.v(TAG, results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				// 判断不为空
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<NearbyDetailSwaping>>() {}.getType());
				if (infos != null && infos.size() > 0) {
					// 下载图片
					for (int i = 0; i < infos.size(); i++) {
						// Two pictures per item; if the first download throws, the second and all
						// later items are skipped, though infos is still returned.
						NetWorkHelper.downLoadPicture("https://www.jadeshop.example/", infos.get(i).getSpicture1(), GlobalParams.LOCAL_SAVE_PATH);
						NetWorkHelper.downLoadPicture("https://www.jadeshop.example/", infos.get(i).getSpicture2(), GlobalParams.LOCAL_SAVE_PATH);
					}
				} else {
					infos = null;
				}
			}

		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "我的欣赏(交换中)信息返问失败！");
		}
		return infos;
	}

	/**
	 * 添加好友
	 */
	public boolean AddFriend(String uid) {
		boolean flag = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", uid);
			// The token is always sent, even when blank.
			params.put("token", GlobalParams.TOKEN);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/addfriend.ashx", params);
			Log.v(TAG, results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				// Success needs both a "Y" flag and msg equal to "true"; a null msg throws, and
				// the catch leaves flag false.
				if (resp.getMsg().equals("true")) {
					flag = true;
				}
			}

		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "添加好友返问失败！");
		}
		return flag;
	}

	/**
	 * 获取交流帖子列表
	 */
	public List<NearbyExchangePosts> getNearbyExchangePosts(String uid, int page, int pagecount) {
		List<NearbyExchangePosts> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// No token is sent; posts are selected by uid alone.
			params.put("uid", uid);
			params.put("page", page);
			params.put("pagecount", pagecount);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/userarticel.ashx", params);
			Log.v(TAG, results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				// 判断不为空
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<NearbyExchangePosts>>() {}.getType());
				// This branch has no body and no images are fetched; the check only serves to turn
				// an empty list into null.
				if (infos != null && infos.size() > 0) {
				} else {
					infos = null;
				}
			}

		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取交流帖子列表返问失败！");
		}
		return infos;
	}
}
