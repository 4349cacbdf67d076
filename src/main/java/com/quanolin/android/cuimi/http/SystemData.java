/*
 * Calls the chat and message-box endpoints of a remote service and turns the JSON replies into
 * model objects. Most methods add the global token to their parameters, send a POST or GET, parse
 * the reply into CommonJsonResult, and go on only when its success field equals "Y", parsing the
 * content string into a list. The list methods also download each avatar, and each inline picture,
 * into the local save path, but only after staysInFolder confirms the name resolves inside that
 * folder. Every method but sendPic catches its own exceptions, logs them, and returns null or
 * false.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.MsgBoxInfo;
import com.quanolin.android.cuimi.model.MsgTalkContent;
import com.quanolin.android.cuimi.util.UploadUtil;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemData {
	
	/**
	 * One Gson instance is shared by every method to parse both the outer result and its nested
	 * content string.
	 */
	private Gson gson = new Gson();
	private String TAG = "系统接口";
	private TParamsLargeDao ldao = null;
	
	public SystemData(Context context){
		ldao = TParamsLargeDao.getDao(context);
	}

	/**
	 * Returns true only when folder/name, after canonical resolution of ".." and links, lies
	 * strictly below folder. The walk starts at the target's parent, so a name that resolves to
	 * the folder itself gives false. Example with folder "/sd/app": "a/b.jpg" becomes
	 * /sd/app/a/b.jpg, whose parents are /sd/app/a and then /sd/app, so it returns true;
	 * "../x.jpg" becomes /sd/x.jpg, whose parents /sd and / never match, so it returns false. An
	 * IOException from canonicalization is left to the caller's catch.
	 */
	private static boolean staysInFolder(String folder, String name) throws IOException {
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}
    
	//[01]获取消息盒子信息列表
	public List<MsgBoxInfo> getMsgBox(int page,int pagecount){
		List<MsgBoxInfo> infoslist  = null;
		try{
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("token",GlobalParams.TOKEN);
			params.put("pagecount", pagecount);
			params.put("page",page);
			String jsonText = NetWorkHelper.downloadTextByPost("https://www.jademall.example/cmcs/notice.ashx",params);	
			CommonJsonResult cresult = gson.fromJson(jsonText, new TypeToken<CommonJsonResult>(){}.getType());
			if(cresult.getSuccess().equals("Y")){
				infoslist = gson.fromJson(cresult.getContent(), new TypeToken<List<MsgBoxInfo>>(){}.getType());
				//下载图片
				for (int i = 0; i < infoslist.size(); i++) {
					// The try sits inside the loop, so a bad name or a failed download skips only
					// that item's avatar and the list is still returned.
					try{
					   if(staysInFolder(GlobalParams.LOCAL_SAVE_PATH, infoslist.get(i).getShead_img())){
					      NetWorkHelper.downLoadPicture("https://www.jademall.example/",infoslist.get(i).getShead_img(), GlobalParams.LOCAL_SAVE_PATH);
					   }
					}catch(Exception e){}
				}
			}
		}catch(Exception e){
			Log.v(TAG, "消息盒子列表返回失败");
			Log.v(TAG, e.toString());
		}
		return infoslist;
	}
	
	//[01]获取消息盒子详情
	public MsgBoxInfo getMsgBoxDetail(String pkid){
		MsgBoxInfo info = null;   
		try{
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("token",GlobalParams.TOKEN);
			params.put("pkid", pkid); 
			String jsonText = NetWorkHelper.downloadTextByPost("https://www.jademall.example/cmcs/noticeinfo.ashx",params);	
			CommonJsonResult cresult = gson.fromJson(jsonText, new TypeToken<CommonJsonResult>(){}.getType());
			if(cresult.getSuccess().equals("Y")){
				List<MsgBoxInfo> list = gson.fromJson(cresult.getContent(), new TypeToken<List<MsgBoxInfo>>(){}.getType());
				info = list.get(0);
			}
		}catch(Exception e){
			Log.v(TAG, "消息盒子详情返回失败");
			Log.v(TAG, e.toString());
		}
		return info;
	}
	
	//[03]发送聊天信息
	public boolean sendTalk(String uid,String content){
		boolean issuccess = false;
		try{
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("token",GlobalParams.TOKEN);
			params.put("uid", uid);
			params.put("content", content);
			String jsonText = NetWorkHelper.downloadTextByPost("https://www.jademall.example/cmcs/addtalk.ashx",params);	
			Log.v("发送状态",jsonText);
			CommonJsonResult cresult = gson.fromJson(jsonText, new TypeToken<CommonJsonResult>(){}.getType());
			if(cresult.getSuccess().equals("Y")){
				issuccess = true;
			}
		}catch(Exception e){
			Log.v(TAG, "消息盒子发送聊天信息失败");
			Log.v(TAG, e.toString());
		}
		return issuccess;
	}
	
	//发送图片，接受时要转换一下
	public String sendPic(String uid,List<String> paths){
		String sreturn = null;
		for (int i = 0; i < paths.size(); i++) {
			if(i ==  paths.size() - 1){
				if(paths.get(i).equals("add")){
					break;
				}
			}
			Log.v("接收用户ID：",uid);
			String Connurl = "https://www.jademall.example/cmcs/addtalkpic.ashx?token="+GlobalParams.TOKEN+"&uid="+uid;//提交的地址
			// The logged URL leaves out the token that the real request carries.
			Log.v("地址","https://www.jademall.example/cmcs/addtalkpic.ashx?uid="+uid);
			// 上传文件  
            File file = new File(paths.get(i));  
            sreturn = UploadUtil.uploadFile(file, Connurl);
		}	
		return sreturn;	
	}
	
	//[04]获取聊天内容列表
	public List<MsgTalkContent> getTalkList(String uid,int page,int pagecount,String pkid){
		List<MsgTalkContent> infoslist = null;
		try{
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("token",GlobalParams.TOKEN);
			params.put("uid", uid);
			params.put("page", page);
			params.put("pagecount", pagecount);
			params.put("pkid", pkid);
			String jsonText = NetWorkHelper.downloadTextByPost("https://www.jademall.example/cmcs/talkinglist.ashx",params);
			Log.v("返问串","https://www.jademall.example/cmcs/talkinglist.ashx?uid="+uid);
			Log.v("获取聊天数据",jsonText);
			CommonJsonResult cresult = gson.fromJson(jsonText, new TypeToken<CommonJsonResult>(){}.getType());
			// If success is null this log call throws first, and the outer catch returns null.
			Log.v("ddddddddddddddddd",cresult.getSuccess());
			if(cresult.getSuccess().equals("Y")){
				infoslist = gson.fromJson(cresult.getContent(), new TypeToken<List<MsgTalkContent>>(){}.getType());
				Log.v("提示","数目："+infoslist.size());
			    //下载内容里的图片与头像
				for (int i = 0; i < infoslist.size(); i++) {
					//下载头像
					try{
					 if(staysInFolder(GlobalParams.LOCAL_SAVE_PATH, infoslist.get(i).getShead_img())){
					  NetWorkHelper.downLoadPicture("https://www.jademall.example/",infoslist.get(i).getShead_img(), GlobalParams.LOCAL_SAVE_PATH);
					 }
					//下载可能的图片						
					 if(infoslist.get(i).getScontent().indexOf("[img")!=-1){
						// Takes the text between the first "=" and the first "]". For content
						// "[img=up/a.jpg]", "=" is at 4 and "]" at 13, giving "up/a.jpg". With no
						// "]", or with "]" before "=", substring throws and only this item is
						// skipped.
						String photoname = infoslist.get(i).getScontent().substring(infoslist.get(i).getScontent().indexOf("=")+1,infoslist.get(i).getScontent().indexOf("]"));
					    if(staysInFolder(GlobalParams.LOCAL_SAVE_PATH, photoname)){
					       NetWorkHelper.downLoadPicture("https://www.jademall.example/",photoname, GlobalParams.LOCAL_SAVE_PATH); 
					    }
					 }
					}catch(Exception e){}
				}
			}	
		}catch(Exception e){
			Log.v(TAG, "消息盒子发送聊天信息列表");
			Log.v(TAG, e.toString());
		}
		return infoslist;
	}
	
	/**
	 * Same flow as getMsgBox, but for one user's unread messages, with no paging parameters.
	 */
	public List<MsgTalkContent> getUnReadTalkList(String uid){
		List<MsgTalkContent> infoslist = null;
		try{
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("token",GlobalParams.TOKEN);
			params.put("uid", uid);

			String jsonText = NetWorkHelper.downloadTextByPost("https://www.jademall.example/cmcs/noreadlist.ashx",params);	
			CommonJsonResult cresult = gson.fromJson(jsonText, new TypeToken<CommonJsonResult>(){}.getType());
			if(cresult.getSuccess().equals("Y")){
				infoslist = gson.fromJson(cresult.getContent(), new TypeToken<List<MsgTalkContent>>(){}.getType());
				//下载图片
				for (int i = 0; i < infoslist.size(); i++) {
					try{
						if(staysInFolder(GlobalParams.LOCAL_SAVE_PATH, infoslist.get(i).getShead_img())){
							NetWorkHelper.downLoadPicture("https://www.jademall.example/",infoslist.get(i).getShead_img(), GlobalParams.LOCAL_SAVE_PATH);
						}
					}catch(Exception e){}
				}
			}	
		}catch(Exception e){
			Log.v(TAG, "取得某个用户的未读聊天记录");
			Log.v(TAG, e.toString());
		}
		return infoslist;
	}
	
	//获取未读消息数量
	public CommonJsonResult getMsgCount(){
		CommonJsonResult result = null;
		try{
			String url = "https://www.jademall.example/cmcs/noreadcount.ashx?token="+GlobalParams.TOKEN;
			String jsonText = NetWorkHelper.getNetWorkText(url);
			result = gson.fromJson(jsonText, new TypeToken<CommonJsonResult>(){}.getType());
		}catch(Exception e){
			Log.v(TAG, "取得消息数目");
			Log.v(TAG, e.toString());
		}
		return result;
	}
	
	//设置某一个PKID的消息为已读
	public boolean setRead(String pkid){
		boolean issuccess = false;
		try{
			String URL = "https://www.jademall.example/cmcs/noread.ashx?token="+GlobalParams.TOKEN+"&pkid="+pkid;
			String jsonText = NetWorkHelper.getNetWorkText(URL);
			CommonJsonResult cresult = gson.fromJson(jsonText, new TypeToken<CommonJsonResult>(){}.getType());
		    if(cresult.getSuccess().equals("Y")){
		    	issuccess = true;
		    }
		}catch(Exception e){
			Log.v(TAG, "设置某一个PKID的消息为已读");
			Log.v(TAG, e.toString());
		}
		return issuccess;
	}
}
