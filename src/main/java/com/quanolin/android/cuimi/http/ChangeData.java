/*
 * Wraps the app's exchange and appreciation web API: it publishes items and their images, fetches
 * paged lists, changes exchange state and loads details. Nearly every request method follows one
 * path: it builds a field map or query string, sends it through NetWorkHelper, parses the reply
 * into a CommonJsonResult envelope and checks whether getSuccess() is "Y", then parses
 * getContent() into model objects where needed. List and detail calls also download the referenced
 * pictures into GlobalParams.LOCAL_SAVE_PATH before returning. The shared state is one Gson
 * instance plus GlobalParams.TOKEN, which is read at each call, so the token must be set before
 * any call that needs it. Every method except the constructor catches Exception and turns any
 * failure into null, false or a failure message instead of throwing.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.ExchangeDetailInfo;
import com.quanolin.android.cuimi.model.ExchangeInfo;
import com.quanolin.android.cuimi.model.ExchangeInfoPic;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;
import com.quanolin.android.cuimi.util.UploadUtil;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交换欣赏数据接口
 **/
public class ChangeData {
	/**
	 * Log tag for the failure messages in the catch blocks; several methods also log request
	 * details under other ad-hoc tags.
	 */
	private final String TAG="交换欣赏";
	
	/**
	 * One Gson instance is reused for every parse, both the outer envelope and the inner content
	 * payload.
	 */
	private Gson gson;
	private TParamsLargeDao ldao;
	
	/**
	 * 交换欣赏数据的构造函数
	 * @param context
	 */
	public ChangeData(Context context){
		// Created before the DAO lookup so the object can parse replies even if only
		// Context-dependent setup differs.
		gson=new Gson();
		this.ldao=TParamsLargeDao.getDao(context);
	}
	
	/**
	 * 发布交换欣赏.
	 * @param sname 名称
	 * @param nprice 开价
	 * @param yellow 币种
	 * @param sstype 所属类型
	 * @param certificate 保证证书
	 * @param nenjoyprice 欣赏金额
	 * @param dexchange_date 交换时间
	 * @param sremark 备注
	 * @param shape 形状
	 * @param buydate 购买时间
	 * @param face 封面图片
	 * @param urls 其它图片路径列表(占位项"add"不上传)
	 * @return
	 * Y表示成功.失败将返回失败原因
	 */
	public String publish(String sname,String nprice,String yellow,
			String sstype,String certificate,String nenjoyprice,
			String dexchange_date,String sremark,String shape,
			String buydate,
			String face,List<String> urls){
		try {
			// The creation request sends only text fields; images go in separate uploads after the
			// server has returned the new record's id.
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			map.put("sname", sname);
			map.put("nprice", nprice);
			map.put("yellow", yellow);
			map.put("sstype", sstype);
			map.put("certificate",certificate);
			map.put("nenjoyprice", nenjoyprice);
			map.put("dexchange_date", dexchange_date);
			map.put("sremark", sremark);
			map.put("shape", shape);
			map.put("buydate", buydate);
			// Posts the form fields and returns the raw JSON envelope text, which is also logged.
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/addexproduct.ashx",map);
			Log.v(TAG, json);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			// A null envelope (for example Gson returning null for a null reply) or a null success
			// field throws here, and the catch turns that into the generic failure message.
			if(obj.getSuccess().equals("Y")){
				//封面插入
				if(null!=face && !face.equals("")){
					//上传封面图片，该接口的参数除图片外要求写在url末尾
					String url="https://www.app-server.example/cmcs/addexproductonepic.ashx?token="+GlobalParams.TOKEN+"&pkid="+obj.getMsg();
					UploadUtil.uploadFile(new File(face), url);
				}
				//插入其它图片到表中
				for (int i = 0; i <urls.size(); i++) {
					// "add" is a UI placeholder, not a file; for ["/a.jpg","add"] only /a.jpg is
					// uploaded.
					if (urls.get(i).equals("add"))
						continue;
					//上传图片
					String url="https://www.app-server.example/cmcs/addexproductpic.ashx?token="+GlobalParams.TOKEN+"&pkid="+obj.getMsg();
					Log.v("提示", "上传图片路径:"+urls.get(i));
					UploadUtil.uploadFile(new File(urls.get(i)), url);
				}
				// "Y" reflects only the creation response; the values returned by the cover and
				// image uploads are not read.
				return "Y";
			}else{
				// On a non-"Y" reply the server's own reason text is passed back to the caller.
				return obj.getMsg();
			}
		} catch (Exception e) {
			Log.v(TAG, "发布交换欣赏内容失败！");
			Log.v(TAG, e.toString());
			// Callers tell success from failure only by comparing with "Y", since this message and
			// server messages share the return value.
			return "发布交换欣赏内容失败！";
		}
	}
	
	/**
	 * 发布交换欣赏图片
	 * @param pkid 交换欣赏ID
	 * @param spicpath 图片路径
	 * @return
	 * true表示成功
	 */
	public boolean publishPic(String pkid,String spicpath){
		try {
			// Uploads one extra image for an existing item; this is the endpoint publish uses for
			// its non-cover images.
			String url="https://www.app-server.example/cmcs/addexproductpic.ashx?token="+GlobalParams.TOKEN+"&pkid="+pkid;
			// uploadFile returns the server's reply text, which is parsed like any other envelope.
			String result=UploadUtil.uploadFile(new File(spicpath), url);
			//解析
			CommonJsonResult obj=gson.fromJson(result, new TypeToken<CommonJsonResult>(){}.getType());
			// true only when the envelope says "Y"; a non-"Y" reply and an exception both give
			// false.
			if(obj.getSuccess().equals("Y")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Log.v(TAG, "发表交换欣赏图片失败！");
			Log.v(TAG, e.toString());
			return false;
		}
	}
	/**
	 * 发布交换欣赏封面图片
	 * @param pkid 交换欣赏ID
	 * @param picpath 图片路径
	 * @return
	 * true表示成功
	 */
	public boolean publishFacePic(String pkid,String picpath){
		try {
			// Same flow as publishPic but against the cover endpoint that publish uses for face.
			String url="https://www.app-server.example/cmcs/addexproductonepic.ashx?token="+GlobalParams.TOKEN+"&pkid="+pkid;
			String result=UploadUtil.uploadFile(new File(picpath), url);
			//解析
			CommonJsonResult obj=gson.fromJson(result, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Log.v(TAG, "发表交换欣赏封面图片失败！");
			Log.v(TAG, e.toString());
			return false;
		}
	}
	
	/**
	 * 获取我的欣赏-待交换列表
	 * @return
	 */
	public List<ExchangeListInfo> getMyExchange(int page,int pagecount){
		// null means failure or a non-"Y" reply; callers cannot tell the two apart from the return
		// value.
		List<ExchangeListInfo> resultObj=null;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			// page and pagecount are boxed ints in the map, so NetWorkHelper receives Integer
			// values for them.
			map.put("page", page);
			map.put("pagecount", pagecount);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/exproductlist.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				// The content field holds the item array, which Gson turns into a list typed by
				// the TypeToken.
				List<ExchangeListInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeListInfo>>(){}.getType());
				//下载图片
				for (int i = 0; i < list.size(); i++) {
					// Each picture download has its own try, so one failed image is skipped while
					// the rest of the list is still downloaded and returned.
					try {
						// Joins the server root with the item's relative picture path and stores
						// the file under LOCAL_SAVE_PATH.
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpicture(),GlobalParams.LOCAL_SAVE_PATH);
					} catch (Exception e) {}
				}
				resultObj=list;
			}else{
				resultObj=null;
			}
		} catch (Exception e) {
			Log.v(TAG, "获取我的欣赏-待交换列表失败！");
			Log.v(TAG, e.toString());
			resultObj=null;
		}
		
		return resultObj;
	}
	
	/**
	 * 获取我的欣赏-交换中列表
	 * @return
	 */
	public List<ExchangeListingInfo> getMyExchanging(int page,int pagecount){
		List<ExchangeListingInfo> resultObj=null;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			map.put("page", page);
			map.put("pagecount", pagecount);
			// Logs a GET-style form of the request for debugging; the actual request below is a
			// POST of the map.
			Log.v("连接", "https://www.app-server.example/cmcs/exproductlisting.ashx?page="+page+"&pagecount="+pagecount);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/exproductlisting.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeListingInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeListingInfo>>(){}.getType());
				//下载图片
				for (int i = 0; i < list.size(); i++) {
					// Both pictures of an item share one try, so if the first download fails the
					// second is skipped for that item only.
					try {
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpicture1(),GlobalParams.LOCAL_SAVE_PATH);
						// Exchanging items carry two pictures, one for each side of the exchange.
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpictur2(),GlobalParams.LOCAL_SAVE_PATH);
					} catch (Exception e) {}
				}
				resultObj=list;
			}else{
				resultObj=null;
			}
		} catch (Exception e) {
			Log.v(TAG, "获取我的欣赏-交换中列表失败！");
			Log.v(TAG, e.toString());
			resultObj=null;
		}
		
		return resultObj;
	}
	
	/**
	 * 获取某个用户的欣赏-待交换列表
	 * @return
	 */
	public List<ExchangeListInfo> getOtherExchange(String pkid,int page,int pagecount){
		List<ExchangeListInfo> resultObj=null;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			// Sends the other user's pkid and no token, to the same list endpoint getMyExchange
			// uses.
			map.put("pkid", pkid);
			map.put("page", page);
			map.put("pagecount", pagecount);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/exproductlist.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeListInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeListInfo>>(){}.getType());
				//下载图片
				for (int i = 0; i < list.size(); i++) {
					try {
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpicture(),GlobalParams.LOCAL_SAVE_PATH);
					} catch (Exception e) {}
				}
				resultObj=list;
			}else{
				resultObj=null;
			}
		} catch (Exception e) {
			Log.v(TAG, "获取某个用户的欣赏-待交换列表失败！");
			Log.v(TAG, e.toString());
			resultObj=null;
		}
		return resultObj;
	}
	
	/**
	 * 获取某个用户的欣赏-交换中列表
	 * @return
	 */
	public List<ExchangeListingInfo> getOtherExchanging(String pkid,int page,int pagecount){
		List<ExchangeListingInfo> resultObj=null;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			// Like getOtherExchange, this posts pkid instead of the token, here to the
			// exchanging-list endpoint.
			map.put("pkid", pkid);
			map.put("page", page);
			map.put("pagecount", pagecount);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/exproductlisting.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeListingInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeListingInfo>>(){}.getType());
				//下载图片
				for (int i = 0; i < list.size(); i++) {
					try {
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpicture1(),GlobalParams.LOCAL_SAVE_PATH);
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpictur2(),GlobalParams.LOCAL_SAVE_PATH);
					} catch (Exception e) {}
				}
				resultObj=list;
			}else{
				resultObj=null;
			}
		} catch (Exception e) {
			Log.v(TAG, "获取某个用户的欣赏-交换中列表失败！");
			Log.v(TAG, e.toString());
			resultObj=null;
		}
		return resultObj;
	}
	
	/**
	 * 删除欣赏
	 * @param pkid 欣赏ID
	 * @return
	 * true表示成功
	 */
	public boolean deleteExProduct(String pkid){
		// Used only on the exception path; both envelope outcomes return directly inside the try.
		boolean resultObj=false;
		try {
			Log.v("提示", "https://www.app-server.example/cmcs/delexproduct.ashx?ids="+pkid);
			// A GET with the token and id in the query string; pkid is appended as is, so it must
			// already be safe to put in a URL.
			String json=NetWorkHelper.getNetWorkText("https://www.app-server.example/cmcs/delexproduct.ashx?token="+GlobalParams.TOKEN+"&ids="+pkid);
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Log.v(TAG, "删除我的欣赏失败！");
			Log.v(TAG, e.toString());
			resultObj=false;
		}
		return resultObj;
	}
	
	/**
	 * 交换大厅-获取所有的欣赏
	 * @param oby 排序类型
	 * 			  0价格从底到高
					1时间从小到大
					2价格从高到低
					3时间从大到小
					4相似度从高到低
					5相似度从底到高
	 * @param price1 点或者面值最小值
	 * @param price2 点或者面值最大值
	 * @param yellow 币种(未提交)
	 * @param stype 所属类型(未提交)
	 * @param keyword 关键字
	 * @return
	 */
	public List<ExchangeListInfo> getExchangeList(String oby,float price1,float price2,String yellow,String stype,String keyword,int page,int pagecount){
		List<ExchangeListInfo> resultObj=null;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			// Logged-in callers send the token; otherwise the stored location is sent, e.g. TOKEN
			// "" sends lng and lat and no token.
			if (null!=GlobalParams.TOKEN && !GlobalParams.TOKEN.equals("")) {
				map.put("token", GlobalParams.TOKEN);
			}else{
				map.put("lng", GlobalParams.LOCATION_LONGITUDE);
				map.put("lat", GlobalParams.LOCATION_LATITUDE);
			}
			map.put("oby", oby);
			// Float bounds of the price or face-value filter; they are sent as given, with no
			// check that price1 does not exceed price2.
			map.put("price1", price1);
			map.put("price2", price2);
			// The search keyword goes out under the field name exname.
			map.put("exname", keyword);
			map.put("page", page);
			map.put("pagecount", pagecount);
			Log.v("oby", oby);
			// keyword is passed straight to Log.v, so a null keyword throws here and the method
			// returns null.
			Log.v("aaaaaaaaaaaaaaaaaaaaaaaaaaaaakeyword", keyword);
			
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/exproductalllist.ashx",map);
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeListInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeListInfo>>(){}.getType());
				//下载图片
				for (int i = 0; i < list.size(); i++) {
					try {
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpicture(),GlobalParams.LOCAL_SAVE_PATH);
					} catch (Exception e) {}
				}
				resultObj=list;
			}else{
				resultObj=null;
			}
		} catch (Exception e) {
			Log.v(TAG, "取得所有的欣赏失败！");
			Log.v(TAG, e.toString());
			resultObj=null;
		}
		
		return resultObj;
	}
	
	/**
	 * 交换大厅-获取交换中的欣赏
	 * @param oby 排序类型
	 * 			  0价格从底到高
					1时间从小到大
					2价格从高到低
					3时间从大到小
					4相似度从高到低
					5相似度从底到高
	 * @param price1 点或者面值最小值
	 * @param price2 点或者面值最大值
	 * @param yellow 币种(未提交)
	 * @param stype 所属类型(未提交)
	 * @return
	 */
	public List<ExchangeListingInfo> getExchangeListing(String oby,float price1,float price2,String yellow,String stype,int page,int pagecount){
		List<ExchangeListingInfo> resultObj=null;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			// Same token-or-location rule as getExchangeList; this call takes no keyword.
			if (null!=GlobalParams.TOKEN && !GlobalParams.TOKEN.equals("")) {
				map.put("token", GlobalParams.TOKEN);
			}else{
				map.put("lng", GlobalParams.LOCATION_LONGITUDE);
				map.put("lat", GlobalParams.LOCATION_LATITUDE);
			}
			map.put("oby", oby);
			map.put("price1", price1);
			map.put("price2", price2);
			map.put("page", page);
			map.put("pagecount", pagecount);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/exproductalllisting.ashx",map);
			
			//解析
			Log.v("交换欣赏", json);
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeListingInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeListingInfo>>(){}.getType());
				//下载图片
				for (int i = 0; i < list.size(); i++) {
					try {
						// Both pictures of an item share one try, as in getMyExchanging.
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpicture1(),GlobalParams.LOCAL_SAVE_PATH);
						NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSpictur2(),GlobalParams.LOCAL_SAVE_PATH);
					} catch (Exception e) {}
				}
				resultObj=list;
			}else{
				resultObj=null;
			}
		} catch (Exception e) {
			Log.v(TAG, "取得所有的欣赏失败！");
			Log.v(TAG, e.toString());
			resultObj=null;
		}
		return resultObj;
	}
	
	/**
	 * 欣赏交换
	 * @param proid1 我欣赏的ID（你要跟谁交换）
	 * @param uid1 发送交换欣赏的ID
	 * @param proid2 我提交的欣赏；
	 * @param price 交换费
	 * @param remark 备注
	 * @return 
	 * 返回Y表示成功
	 */
	public String addExchange(String proid1,String uid1,String proid2,String price,String remark){
		// The default failure message is returned only when an exception occurs; every envelope
		// outcome returns inside the try.
		String resultObj="欣赏交换失败！";
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			map.put("uid1", uid1);
			map.put("proid1", proid1);
			map.put("proid2", proid2);
			map.put("price", price);
			map.put("remark", remark);
			// Log.v with a null message throws, so each of these five arguments must be non-null
			// or the call returns the failure message.
			Log.v("uid1", uid1);
			Log.v("proid1", proid1);
			Log.v("proid2", proid2);
			Log.v("price", price);
			Log.v("remark", remark);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/addexchange.ashx",map);
			
			Log.v("返回",json);
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				// Returns "Y" on success, otherwise the server's msg, matching publish's contract.
				return "Y";
			}else{
				return obj.getMsg();
			}
		} catch (Exception e) {
			Log.v(TAG, "欣赏交换失败！");
			Log.v(TAG, e.toString());
			resultObj="欣赏交换失败！";
		}
		return resultObj;
	}
	
	/**
	 * 修改欣赏费
	 * @param id 交换中的ID 
	 * @param price 修改的价格 
	 * @return 返回true表示成功
	 */
	public boolean updatePrice(String id,String price){
		boolean resultObj=false;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			map.put("id", id);
			map.put("price", price);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/updateprice.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			// Unlike most methods here, the result is stored and returned once at the end rather
			// than returned inside the try.
			if(obj.getSuccess().equals("Y")){
				resultObj=true;
			}else{
				resultObj=false;
			}
		} catch (Exception e) {
			Log.v(TAG, "修改欣赏费失败！");
			Log.v(TAG, e.toString());
			resultObj=false;
		}
		return resultObj;
	}
	
	/**
	 * 同意或拒绝欣赏费
	 * @param id 交换中的ID
	 * @param stype 
2同意接收（同意后转入到交换节点） 
1 拒绝接收 
0 对方接收到信息，但对方没有没有确定 
	 * @param remark 备注 
	 * @return 返回Y表示成功
	 */
	public String agreeExchange(String id,String stype,String remark,String uid,String myproid,String youproid,String price){
		String resultObj="同意或拒绝欣赏费失败！";
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			// stype selects the action as described above; all seven values are posted without
			// local checks.
			map.put("id", id);
			map.put("stype", stype);
			map.put("remark", remark);
			map.put("uid", uid);
			map.put("myproid", myproid);
			map.put("youproid", youproid);
			map.put("price", price);
			// Logs every argument joined by "..", which helps match a request against the server
			// reply logged next.
			Log.v("..",id+".."+stype+".."+remark+".."+uid+".."+myproid+".."+youproid+".."+price);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/exchangetype.ashx",map);
			Log.v("resp", json);
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				return "Y";
			}else{
				// A non-"Y" reply returns the server's msg; the caller checks for "Y" to detect
				// success.
				return obj.getMsg();
			}
		} catch (Exception e) {
			Log.v(TAG, "同意或拒绝欣赏费失败！");
			Log.v(TAG, e.toString());
			resultObj="同意或拒绝欣赏费失败！";
		}
		return resultObj;
	}
	
	/**
	 * 获取我的欣赏详情
	 * @param pkid
	 * @return
	 */
	public ExchangeInfo getExchangeInfo(String pkid){
		ExchangeInfo resultObj=null;
		try {
			// A plain GET with pkid in the query string and no token.
			String json=NetWorkHelper.getNetWorkText("https://www.app-server.example/cmcs/exproductinfo.ashx?pkid="+pkid);
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeInfo>>(){}.getType());
				// Only the first entry is used; an empty or null list leaves the result null even
				// though the envelope said "Y".
				if(null!=list && list.size()>0){
					//下载图片
					NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(0).getSpicture(),GlobalParams.LOCAL_SAVE_PATH);
					resultObj=list.get(0);
				}
			}else{
				resultObj=null;
			}
		} catch (Exception e) {
			Log.v(TAG, "获取我的欣赏详情失败！");
			Log.v(TAG, e.toString());
			resultObj=null;
		}
		return resultObj;
	}
	
	/**
	 * 获取我的欣赏详情的图片
	 * @param pkid
	 * @return
	 */
	public List<ExchangeInfoPic> getExchangeInfoPic(String pkid){
		try {
			String json=NetWorkHelper.getNetWorkText("https://www.app-server.example/cmcs/exproductpicinfo.ashx?pkid="+pkid);
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeInfoPic> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeInfoPic>>(){}.getType());
				//遍历并下载图片
				for(int i=0;i<list.size();i++){
					// Each picture record stores its image path in sorg_name, which is joined with
					// the server root.
					NetWorkHelper.downLoadPicture("https://www.app-server.example/", list.get(i).getSorg_name(),GlobalParams.LOCAL_SAVE_PATH);
				}
				return list;
			}else{
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, "获取我的欣赏详情的图片失败！");
			Log.v(TAG, e.toString());
			return null;
		}
	}
	
	/**
	 * 显示交换结束还是同意拒绝接口
	 * @param sendid 当前交换中的ID
	 * 
	 * @param jiaohuanid 交换节点中的ok=1；
	 * @return
	 */
	public boolean finishlogInfo(String sendid,String jiaohuanid){
		boolean resultObj=false;
		try {
			// Both ids go straight into the query string of a GET, and no token is sent.
			String url="https://www.app-server.example/cmcs/finishloginfo.ashx?sendid="+sendid+"&jiaohuanid="+jiaohuanid;
			String json=NetWorkHelper.getNetWorkText(url);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Log.v(TAG, "显示交换结束还是同意拒绝失败！");
			Log.v(TAG, e.toString());
			resultObj=false;
		}
		return resultObj;
	}
	
	/**
	 * 点击确认结束发送到物流公司接口
	 * @param rid 交换节点中的ID 
	 * @param jiaohuanid 交换中的ok=0；
	 * @param myproid 我提交的交换欣赏的ID
	 * @param youproid 我欣赏的ID
	 * @return
	 */
	public boolean okSend(String jiaohuanid,String rid,String myproid,String youproid){
		boolean resultObj=false;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			map.put("rid", rid);
			map.put("jiaohuanid", jiaohuanid);
			map.put("myproid", myproid);
			map.put("youproid", youproid);
			// This URL is built only for the log line below; the request itself POSTs the map,
			// which also carries the token.
			String url="https://www.app-server.example/cmcs/okend.ashx?rid="+rid+"&jiaohuanid="+jiaohuanid+"&myproid="+myproid+"&yourproid="+youproid;
			Log.v("连接",url);
			// true only for a "Y" envelope; any exception falls through to the false below.
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/okend.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Log.v(TAG, "点击确认结束失败！");
			Log.v(TAG, e.toString());
			resultObj=false;
		}
		return resultObj;
	}
	
	/**
	 * 点击确认结束发送到物流公司接口
	 * @param jiaohuanid 交换中的ID 
	 * @param sendid 当前交换中的ID 
	 * @param stype 交换节点中的ok=1；
	 * @param myproid 我提交的欣赏
	 * @param youproid 我欣赏的
	 * @return
	 */
	public boolean changeEnd(String jiaohuanid,String sendid,String stype,String myproid,String youproid){
		boolean resultObj=false;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			map.put("jiaohuanid", jiaohuanid);
			map.put("sendid", sendid);
			// stype is the node state described above and is posted as given.
			map.put("stype", stype);
			map.put("myproid", myproid);
			map.put("youproid", youproid);
			// Posts all five fields plus the token; the reply is judged only by its success flag.
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/changeend.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Log.v(TAG, "点击确认结束失败！");
			Log.v(TAG, e.toString());
			resultObj=false;
		}
		return resultObj;
	}
	
	/**
	 * 点击确认结束发送到物流公司接口
	 * @param pkid 待交  换ID
	 * @param userid 状态值
	 * @return
	 */
	public boolean updateExProduct(String pkid,String userid){
		boolean resultObj=false;
		try {
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("token", GlobalParams.TOKEN);
			map.put("pkid", pkid);
			// userid is posted unchanged; its meaning follows the parameter notes above.
			map.put("userid", userid);
			String json=NetWorkHelper.downloadTextByPost("https://www.app-server.example/cmcs/updateexproduct.ashx",map);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			Log.v(TAG, "点击确认结束失败！");
			Log.v(TAG, e.toString());
			resultObj=false;
		}
		return resultObj;
	}
	
	/**
	 * 获取交换的详情信息，方便抉择
	 * @param pkid 交换中的主键ID
	 * @return
	 */
	public ExchangeDetailInfo getExchangeDetail(String pkid){
		try {
			// pkid goes into the query string of a GET, and no token is sent.
			String url="https://www.app-server.example/cmcs/exchangeinfo.ashx?pkid="+pkid;
			String json=NetWorkHelper.getNetWorkText(url);
			
			//解析
			CommonJsonResult obj=gson.fromJson(json, new TypeToken<CommonJsonResult>(){}.getType());
			if(obj.getSuccess().equals("Y")){
				List<ExchangeDetailInfo> list=gson.fromJson(obj.getContent(), new TypeToken<List<ExchangeDetailInfo>>(){}.getType());
				// The content is an array even for one record; only its first element is returned,
				// and a null or empty array gives null.
				if(list !=null && list.size()>0){
					return list.get(0);
				}else{
					return null;
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, "获取交换的详情信息失败！");
			Log.v(TAG, e.toString());
			return null;
		}
	}

}
