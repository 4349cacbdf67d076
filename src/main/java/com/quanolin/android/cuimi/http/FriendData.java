/*
 * Wraps the friend-related server calls. Each public method builds a parameter map from
 * GlobalParams.TOKEN and its own arguments, and posts it with NetWorkHelper.downloadTextByPost.
 * The reply is parsed with the shared Gson, first into a CommonJsonResult envelope. Only when the
 * envelope's success flag is "Y" is its content string parsed again into typed model objects. List
 * methods then call downLoadPicture for each item's head image into GlobalParams.LOCAL_SAVE_PATH
 * before returning. Every method catches all exceptions and reports failure only as null or false,
 * so callers cannot tell a network error from a refusal or an empty result.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.FriendInformation;
import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.util.StringHelper;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友模块网络接口
 * 
 */
public class FriendData {
	// =================================================
	// 属性列表
	// =================================================
	private TParamsLargeDao ldao;
	/**
	 * One Gson instance per object, used for both the envelope parse and the content parse in
	 * every method.
	 */
	private Gson gson = new Gson();
	/**
	 * Tag for the failure logs in the catch blocks; some success-path logs use other literal tags
	 * instead.
	 */
	private String TAG = "好友模块网络接口";

	// =================================================
	// 构造方法
	// =================================================
	public FriendData(Context context) {
		this.ldao = TParamsLargeDao.getDao(context);
	}

	// =================================================
	// 类方法列表
	// =================================================

	/**
	 * 获取好友列表
	 */
	public List<FriendListItem> getFriendlList() {
		// Stays null unless the envelope says "Y" and the content holds at least one item, so null
		// covers failure, refusal and an empty friend list alike.
		List<FriendListItem> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The token is sent here even when it is null or empty, unlike the methods below that
			// omit a blank token.
			params.put("token", GlobalParams.TOKEN);
			// Same endpoint as getSearchFriendInformation; this call differs only in sending no
			// sval.
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/searchfriend.ashx", params);
			Log.v("resp", results);
			// First of two parses: the reply becomes the envelope, and its content string is
			// parsed again below into the item list.
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			// A null reply parse or a null success value throws NullPointerException here, which
			// the catch turns into a null return.
			if (resp.getSuccess().equals("Y")) {
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<FriendListItem>>() {}.getType());

				// 判断不为空
				if (infos != null && infos.size() > 0) {
					// 下载图片
					for (int i = 0; i < infos.size(); i++) {
						// first_letter and letter are computed on the client from snick_name
						// through StringHelper; the other list methods in this file, except
						// getSearchFriendInformation, leave them as parsed.
						infos.get(i).setFirst_letter(StringHelper.getHeadChar(infos.get(i).getSnick_name()));
						infos.get(i).setLetter(StringHelper.getPinYinHeadChar(infos.get(i).getSnick_name()));
						// infos is already assigned, so if this call throws, the loop stops and
						// the catch still lets the parsed list be returned, with later images not
						// fetched.
						NetWorkHelper.downLoadPicture("https://www.jadeshop.example/", infos.get(i).getShead_img(), GlobalParams.LOCAL_SAVE_PATH);
					}
				} else {
					// Collapses an empty list to null so callers need only a null check.
					infos = null;
				}
			}

		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取好友列表返问失败！");
		}
		return infos;
	}

	/**
	 * 获取好友申请列表
	 */
	public List<FriendListItem> getNotFriendlList() {
		// Same flow as getFriendlList against the pending-request endpoint, but no letter keys are
		// filled in.
		List<FriendListItem> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/notfriend.ashx", params);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<FriendListItem>>() {}.getType());

				// 判断不为空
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
			Log.v(TAG, "获取好友申请列表返问失败！");
		}
		return infos;
	}

	/**
	 * 获取论坛管理员列表
	 */
	public List<FriendListItem> getForumAdministratorList(String type) {
		List<FriendListItem> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			// type is forwarded as given; this method does not check its value.
			params.put("type", type);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/usertypelist.ashx", params);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<FriendListItem>>() {}.getType());

				// 判断不为空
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
			Log.v(TAG, "获取用户类型列表返问失败！");
		}
		return infos;
	}

	/**
	 * 获取好友信息
	 */
	public List<FriendInformation> getFriendInformation(String uid) {
		List<FriendInformation> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The token is added only when it is non-null and non-empty, so the request still goes
			// out without one when none is set.
			if (GlobalParams.TOKEN != null && !GlobalParams.TOKEN.equals("")) {
				params.put("token", GlobalParams.TOKEN);
			}
			params.put("uid", uid);
			// Same endpoint that NearbyData.getNearbyInformation calls, parsed here into
			// FriendInformation instead.
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/friendlist.ashx", params);
			Log.v("resp", results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				// 判断不为空
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<FriendInformation>>() {}.getType());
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
	 * 搜索账户信息
	 */
	public List<FriendListItem> getSearchFriendInformation(String sval) {
		List<FriendListItem> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			if (GlobalParams.TOKEN != null && !GlobalParams.TOKEN.equals("")) {
				params.put("token", GlobalParams.TOKEN);
			}
			params.put("sval", sval);
			// sval is the only extra parameter; the reply is handled exactly like getFriendlList,
			// including the letter keys.
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/searchfriend.ashx", params);
			Log.v("搜索", results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<FriendListItem>>() {}.getType());

				// 判断不为空
				if (infos != null && infos.size() > 0) {
					// 下载图片
					for (int i = 0; i < infos.size(); i++) {
						infos.get(i).setFirst_letter(StringHelper.getHeadChar(infos.get(i).getSnick_name()));
						infos.get(i).setLetter(StringHelper.getPinYinHeadChar(infos.get(i).getSnick_name()));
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
	 * 同意或拒绝申请
	 */
	public boolean agreeOrRefuse(String stype, String uid) {
		// Stays false on any exception or non-"Y" reply; the envelope's msg is not examined,
		// unlike NearbyData.AddFriend.
		boolean flag = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			if (GlobalParams.TOKEN != null && !GlobalParams.TOKEN.equals("")) {
				params.put("token", GlobalParams.TOKEN);
			}
			// stype and uid are forwarded as given; neither is validated here.
			params.put("stype", stype);
			params.put("uid", uid);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/agreefriend.ashx", params);

			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				flag = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "同意或拒绝申请返问失败！");
		}
		return flag;
	}

	/**
	 * 删除好友
	 */
	public boolean deleteFriend(String uid) {
		boolean flag = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The token is always sent here, even when blank.
			params.put("token", GlobalParams.TOKEN);
			params.put("uid", uid);
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/delfriend.ashx", params);

			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				flag = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "删除好友失败！");
		}
		return flag;
	}

	/**
	 * 搜索账号
	 */
	public List<FriendListItem> searchAccount(String sval) {
		List<FriendListItem> infos = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			if (GlobalParams.TOKEN != null && !GlobalParams.TOKEN.equals("")) {
				params.put("token", GlobalParams.TOKEN);
			}
			params.put("sval", sval);
			// Unlike getSearchFriendInformation, this posts to the user search endpoint and does
			// not fill in letter keys.
			String results = NetWorkHelper.downloadTextByPost("https://www.jadeshop.example/cmcs/searchuser.ashx", params);
			Log.v("searchAccount", results);
			CommonJsonResult resp = gson.fromJson(results, new TypeToken<CommonJsonResult>() {}.getType());
			if (resp.getSuccess().equals("Y")) {
				// 判断不为空
				infos = gson.fromJson(resp.getContent(), new TypeToken<List<FriendListItem>>() {}.getType());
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
}
