/*
 * Wraps the forum server's endpoints, such as article lists, details, replies, rankings, search,
 * publishing and sign-in. Each method builds its request parameters, adding GlobalParams.TOKEN
 * where the user must be identified, and fetches text through NetWorkHelper. It parses that text
 * with the shared Gson into a CommonJsonResult and decodes the content field only when success
 * equals "Y". Image names in the returned records go to NetWorkHelper.downLoadPicture with
 * GlobalParams.LOCAL_SAVE_PATH before the method returns. Publishing and replying post the text
 * first, then use the id returned in msg to upload images. Errors are caught and logged under TAG
 * and returned as null or false, and empty lists also come back as null.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.FourmnDetail;
import com.quanolin.android.cuimi.model.FourmnDetailReplay;
import com.quanolin.android.cuimi.model.FourmnListItem;
import com.quanolin.android.cuimi.model.FourmnUphall;
import com.quanolin.android.cuimi.util.UploadUtil;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 论坛模块网络接口
 * 
 */
public class FourmnData {

	/**
	 * Shared by every method to parse both the CommonJsonResult envelope and the content string
	 * inside it.
	 */
	private Gson gson;
	private TParamsLargeDao ldao;
	/**
	 * Log tag used by every catch block; getSign also logs the raw response under the separate tag
	 * "str".
	 */
	private String TAG = "交流区模块网络接口";

	/**
	 * The Context is used only to fetch the TParamsLargeDao instance.
	 */
	public FourmnData(Context context) {
		this.gson = new Gson();
		this.ldao = TParamsLargeDao.getDao(context);
	}

	/**
	 * 获取文章列表
	 * 
	 * @param page
	 *            页码
	 * @param page_count
	 *            每页记录数
	 * @param totop
	 *            置顶
	 * @param essence
	 *            加精
	 * @return
	 */
	public List<FourmnListItem> getArticelList(int page, int page_count,
			String totop, String essence) {
		// Stays null unless the server reports success and returns a non-empty list, so null
		// covers failure, "no rows" and exceptions alike.
		List<FourmnListItem> list = null;
		try {
			String url = "https://www.forum.example/cmcs/searcharticel.ashx";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page", page);
			map.put("pagecount", page_count);
			// totop and essence are optional filters: a null argument leaves the key out of the
			// request instead of sending an empty value.
			if (totop != null)
				map.put("totop", totop);
			if (essence != null)
				map.put("essence", essence);
			String text = NetWorkHelper.downloadTextByPost(url, map);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			// If the response text parses to null, getSuccess() throws, and the catch below turns
			// that into a null result.
			if (result.getSuccess().equals("Y")) {
				list = gson.fromJson(result.getContent(),
						new TypeToken<List<FourmnListItem>>() {
						}.getType());
				if (list == null || list.size() <= 0)
					return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取论坛列表返问失败！");
		}
		return list;
	}

	/**
	 * 获取文章详情
	 * 
	 * @param articelId
	 *            文章Id
	 * @return
	 */
	public FourmnDetail getArticelDetail(String articelId) {
		// Reset to null in the catch, so any exception, including one from a picture download
		// below, discards an already parsed detail.
		FourmnDetail fdetail = null;
		try {
			String url = "https://www.forum.example/cmcs/articellist.ashx?id="
					+ articelId;
			// The id is concatenated into the query string as given, without encoding, and fetched
			// with getNetWorkText instead of a POST map.
			String text = NetWorkHelper.getNetWorkText(url);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (result.getSuccess().equals("Y")) {
				List<FourmnDetail> listtemp = gson.fromJson(
						result.getContent(),
						new TypeToken<List<FourmnDetail>>() {
						}.getType());
				// The content is a JSON array even for one article; only its first element is
				// used.
				if (listtemp != null && listtemp.size() != 0) {
					fdetail = listtemp.get(0);
					// The head image and each of spicture1 to spicture9 are downloaded only when
					// non-null and non-empty, each relative to the forum base address.
					if(fdetail.getShead_img()!=null&&!fdetail.getShead_img().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getShead_img(),GlobalParams.LOCAL_SAVE_PATH);
					}
					if(fdetail.getSpicture1()!=null&&!fdetail.getSpicture1().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture1(),GlobalParams.LOCAL_SAVE_PATH);
					}
					if(fdetail.getSpicture2()!=null&&!fdetail.getSpicture2().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture2(),GlobalParams.LOCAL_SAVE_PATH);
					}
					
					if(fdetail.getSpicture3()!=null&&!fdetail.getSpicture3().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture3(),GlobalParams.LOCAL_SAVE_PATH);
					}
					
					if(fdetail.getSpicture4()!=null&&!fdetail.getSpicture4().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture4(),GlobalParams.LOCAL_SAVE_PATH);
					}
					
					if(fdetail.getSpicture5()!=null&&!fdetail.getSpicture5().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture5(),GlobalParams.LOCAL_SAVE_PATH);
					}
					if(fdetail.getSpicture6()!=null&&!fdetail.getSpicture6().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture6(),GlobalParams.LOCAL_SAVE_PATH);
					}
					if(fdetail.getSpicture7()!=null&&!fdetail.getSpicture7().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture7(),GlobalParams.LOCAL_SAVE_PATH);
					}
					if(fdetail.getSpicture8()!=null&&!fdetail.getSpicture8().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture8(),GlobalParams.LOCAL_SAVE_PATH);
					}
					if(fdetail.getSpicture9()!=null&&!fdetail.getSpicture9().equals("")){
						NetWorkHelper.downLoadPicture( "https://www.forum.example/",fdetail.getSpicture9(),GlobalParams.LOCAL_SAVE_PATH);
					}
				}
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取文章详情返问失败！");
			// Makes the method return null even if the article had been parsed before a later step
			// failed.
			fdetail = null;
		}
		return fdetail;
	}

	/**
	 * 发布文章
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param imagePaths
	 *            图片
	 */
	public boolean publishArticel(String title, String content,
			List<String> imagePaths) {
		try {
			String url = "https://www.forum.example/cmcs/addarticel.ashx";
			Map<String, Object> map = new HashMap<String, Object>();
			// The token identifies the author; GlobalParams.TOKEN must be set before calling or
			// the server receives a null value.
			map.put("token", GlobalParams.TOKEN);
			map.put("title", title);
			map.put("content", content);
			String text = NetWorkHelper.downloadTextByPost(url, map);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (result.getSuccess().equals("Y")) {
				// On success msg carries the new article's id, used as pkid to attach each image
				// to it.
				String msg = result.getMsg();
				String picUrl = "";
				// Images are numbered from 1 by position: for ["a.jpg","b.jpg","add"], a.jpg is
				// sent with norder=1, b.jpg with norder=2, and the loop stops at "add".
				for (int i = 0; i < imagePaths.size(); i++) {
					// a trailing "add" entry is the placeholder, not an image
					if (i == imagePaths.size() - 1
							&& imagePaths.get(i).equals("add")) {
						break;
					}
					picUrl = "https://www.forum.example/cmcs/articelpic.ashx?token="
							+ GlobalParams.TOKEN + "&pkid=" + msg + "&norder="
							+ (i + 1);
					UploadUtil.uploadFile(new File(imagePaths.get(i)), picUrl);
				}
				// Returned once the article is accepted; if an upload throws first, the catch
				// below makes the method return false even though the article exists.
				return true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "发布文章返回失败！");
		}
		// Reached when success is not "Y" or any step threw.
		return false;
	}

	/**
	 * 获取文章回复列表
	 * 
	 * @param id
	 *            文章id
	 * @param page
	 *            页码
	 * @param page_count
	 *            每页数量
	 * @return
	 */
	public List<FourmnDetailReplay> getReplayList(String id, int page,
			int page_count) {
		try {
			// Remains null when success is not "Y", which the return below passes through.
			List<FourmnDetailReplay> list = null;
			String url = "https://www.forum.example/cmcs/replayinfo.ashx";
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("id", id);
			map.put("page", page);
			map.put("pagecount", page_count);
			String text = NetWorkHelper.downloadTextByPost(url, map);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (result.getSuccess().equals("Y")) {
				// Collects only the replies that survive the deletion filter; the raw decoded list
				// is kept separately in tempList.
				list = new ArrayList<FourmnDetailReplay>();
				List<FourmnDetailReplay> tempList = gson.fromJson(result
						.getContent(),
						new TypeToken<List<FourmnDetailReplay>>() {
						}.getType());
				if (tempList == null || tempList.size() <= 0)
					return null;
				for (FourmnDetailReplay reply : tempList) {
					// Replies flagged cis_delete "Y" are dropped; a reply whose flag is null
					// throws, and the whole call then returns null.
					if (!reply.getCis_delete().equals("Y")) {
						// Head image and reply picture are downloaded for every kept reply, with
						// no empty check here, unlike getArticelDetail.
						NetWorkHelper.downLoadPicture("https://www.forum.example/", reply.getShead_img(),GlobalParams.LOCAL_SAVE_PATH);
						NetWorkHelper.downLoadPicture("https://www.forum.example/",reply.getSpicture(),GlobalParams.LOCAL_SAVE_PATH);
						list.add(reply);
					}
				}
				// A page whose replies were all deleted is reported as null, the same as an empty
				// page.
				if (list == null || list.size() <= 0)
					return null;
			}
			return list;
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取文章回复列表返问失败！");
		}
		return null;
	}

	/**
	 * 添加文章回复
	 * 
	 * @param id
	 *            文章id
	 * @param content
	 *            内容
	 * @param quote
	 *            引用
	 * @return
	 */
	public boolean SetAddreplay(String id, String content, String quote,List<String> imagePaths) {
		try {
			String url = "https://www.forum.example/cmcs/addreplay.ashx";
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("id", id);
			// Replying needs the signed-in user's token, like publishing.
			map.put("token", GlobalParams.TOKEN);
			map.put("content", content);
			map.put("quote", quote);
			String text = NetWorkHelper.downloadTextByPost(url, map);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if(result.getSuccess().equals("Y")){
				// On success msg carries the new reply's id, passed as pkid for the picture
				// upload.
				String replayId = result.getMsg();
				String picUrl = "https://www.forum.example/cmcs/addreplaypic.ashx?token="
						+ GlobalParams.TOKEN + "&pkid=" + replayId ;
				// Only the first entry of imagePaths is uploaded, and an empty list uploads nothing, as
				// the reply is already posted.
				if (imagePaths.size() > 0)
					UploadUtil.uploadFile(new File(imagePaths.get(0)), picUrl);
				return true;
			}else{
				// A reply rejected by the server returns false without any upload.
				return false;
			}
			
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "回复文章返回失败！");
		}
		// Reached only when an exception was caught, including one from the upload after the reply
		// was already posted.
		return false;
	}

	/**
	 * 获取排行
	 * 
	 * @param type
	 *            排行类型
	 * @param page_count
	 *            每页记录数
	 * @param page
	 *            页码
	 * @return
	 */
	public List<FourmnUphall> getIntegralList(String type, int page_count,
			int page) {
		try {
			// Null when success is not "Y"; an empty decoded list is also turned into null below.
			List<FourmnUphall> list = null;
			String url = "https://www.forum.example/cmcs/drt.ashx";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page", page);
			map.put("pagecount", page_count);
			// The ranking type is sent under the key stype.
			map.put("stype", type);
			String text = NetWorkHelper.downloadTextByPost(url, map);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (result.getSuccess().equals("Y")) {
				list = gson.fromJson(result.getContent(),
						new TypeToken<List<FourmnUphall>>() {
						}.getType());
				if (list == null || list.size() <= 0)
					return null;
				// Every ranked entry's head image is downloaded before the list is returned; a
				// failed download makes the whole call return null.
				for(int i=0;i<list.size();i++){
					NetWorkHelper.downLoadPicture("https://www.forum.example/", list.get(i).getShead_img(), GlobalParams.LOCAL_SAVE_PATH);
				}
			}
			return list;
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取排行返问失败！");
		}
		return null;
	}

	/**
	 * 获取搜索结果
	 * 
	 * @param searchval
	 *            关键词
	 * @param page_count
	 *            每页记录数
	 * @param page
	 *            页码
	 * @return
	 */
	public List<FourmnListItem> getSearchResultsList(String searchval,
			int page_count, int page) {
		// Same null-on-failure rule as getArticelList, which hits the same endpoint.
		List<FourmnListItem> list = null;
		try {
			String url = "https://www.forum.example/cmcs/searcharticel.ashx";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page", page);
			map.put("pagecount", page_count);
			// Sends searchval instead of the totop and essence filters; the keyword is passed
			// through as given.
			map.put("searchval", searchval);
			String text = NetWorkHelper.downloadTextByPost(url, map);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (result.getSuccess().equals("Y")) {
				list = gson.fromJson(result.getContent(),
						new TypeToken<List<FourmnListItem>>() {
						}.getType());
				if (list == null || list.size() <= 0)
					return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取论坛列表返问失败！");
		}
		return list;
	}
	/**
	 * @return 获取签到响应
	 */
	public String  getSign() {
		String  msg = null;
		try {
			// Sign-in is a GET request keyed only by the user's token.
			String url="https://www.forum.example/cmcs/toarticel.ashx?token="+GlobalParams.TOKEN;
			String text = NetWorkHelper.getNetWorkText(url);
			Log.v("str", text);
			CommonJsonResult result = gson.fromJson(text,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			// The success field is not checked here; the outcome is read from msg alone.
			String strmsg=result.getMsg();
			// Only the literal "true" is replaced with a success text; any other msg, such as a
			// server error message, is returned verbatim for display.
			if( strmsg.equals("true")){
				strmsg="签到成功";
			}
			msg= strmsg;
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取签到返问失败！");
		}
		// Null when the request or parsing threw, including when the response has no msg.
		return msg;
	}

}
