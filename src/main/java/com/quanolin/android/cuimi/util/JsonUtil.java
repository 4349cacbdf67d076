/*
 * Fetches a URL's text with NetWorkHelper and parses it with Gson into a CommonJsonResult, logging
 * both the URL and the raw reply. getListPkidName adds a second parse, turning the reply's content
 * into a list of CommonPkidName.
 */
package com.quanolin.android.cuimi.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.CommonPkidName;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class JsonUtil {

	public static CommonJsonResult getCommonJsonResut(String navUrl){
		Log.v("网络返问",navUrl);
		String result = NetWorkHelper.getNetWorkText(navUrl);
		Log.v("返回结果",result);
		Gson gson = new Gson();
		return gson.fromJson(result,new TypeToken<CommonJsonResult>(){}.getType());
	}
	
	public static List<CommonPkidName> getListPkidName(String navUrl){
		List<CommonPkidName> listPkidName = null; 
		Gson gson = new Gson();
		Log.v("网络返问",navUrl);
		String result = NetWorkHelper.getNetWorkText(navUrl);
		Log.v("返回结果",result);
		CommonJsonResult resp = gson.fromJson(result,new TypeToken<CommonJsonResult>(){}.getType());
		// Only a success value of exactly "Y" fills the list. Any other value returns null, so
		// callers must handle null as well as an empty list.
		if(resp.getSuccess().equals("Y")){
			Log.v("提示",resp.getContent().toString());
			// The content field is parsed again, this time as a JSON list of CommonPkidName.
			listPkidName = gson.fromJson(resp.getContent(),new TypeToken<List<CommonPkidName>>(){}.getType());
		}
		return listPkidName;
	}
}
