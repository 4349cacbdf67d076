/*
 * Wraps the shop server's product, favourites, cart, address and order endpoints. Each method
 * builds either a query string or a POST parameter map, fetches the reply through NetWorkHelper,
 * and reads it first as a CommonJsonResult envelope. Only when that envelope's success flag is "Y"
 * does the method use the result: it parses the content string a second time into the model type,
 * or, for write calls, reads msg or returns true. Session values come from static GlobalParams
 * fields (TOKEN, PKID, location, save path), so they must be set before calling. Any exception is
 * logged and comes back as null or false.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.CommonPkidName;
import com.quanolin.android.cuimi.model.OrderDetailed;
import com.quanolin.android.cuimi.model.ProductDetail;
import com.quanolin.android.cuimi.model.ProductEvaluation;
import com.quanolin.android.cuimi.model.ProductIndexBlock;
import com.quanolin.android.cuimi.model.ProductListItem;
import com.quanolin.android.cuimi.model.ProductPictrue;
import com.quanolin.android.cuimi.model.ProductScreeningColor;
import com.quanolin.android.cuimi.model.ProductScreeningStyle;
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.model.Shopcart;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductData {
	/**
	 * 全局JSON解析对象
	 */
	private Gson gson = new Gson();
	private String TAG = "产品模块网络接口";
	private TParamsLargeDao ldao;

	public ProductData(Context context) {
		ldao = TParamsLargeDao.getDao(context);
	}

	/**
	 * 获取首界面列表
	 * 
	 */
	public List<ProductIndexBlock> getIndexMsg(int stype) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("stype", stype);
			// A null or empty token counts as a guest, who sends longitude and latitude instead. A
			// logged-in user sends only the token and no location.
			if (GlobalParams.TOKEN == null || GlobalParams.TOKEN.equals("")) {
				params.put("lng", GlobalParams.LOCATION_LONGITUDE);
				params.put("lat", GlobalParams.LOCATION_LATITUDE);
			} else {
				params.put("token", GlobalParams.TOKEN);
			}
			// The reply is an envelope whose content field is itself a JSON string, so it is
			// decoded twice. If resp is null or malformed, the parse or the getSuccess call
			// throws, and the catch below returns null.
			String resp = NetWorkHelper.downloadTextByPost(
					"https://www.jade-store.example/cmcs/index.ashx", params);
			// 验证返回信息
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ProductIndexBlock> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<ProductIndexBlock>>() {
						}.getType());
				// An empty or null list returns null, just like a failed request. Callers
				// therefore cannot tell "no blocks" from "request failed".
				if (list != null && list.size() > 0) {
					// Each block's picture is fetched in turn, from the site root plus its
					// relative spicture path into LOCAL_SAVE_PATH. The list is only returned after
					// every download call finishes, so a long list delays the result.
					for (int i = 0; i < list.size(); i++) {
						Log.v(TAG, "https://www.jade-store.example/");
						Log.v(TAG, list.get(i).getSpicture());
						Log.v(TAG, GlobalParams.LOCAL_SAVE_PATH);
						NetWorkHelper
								.downLoadPicture("https://www.jade-store.example/",
										list.get(i).getSpicture(),
										GlobalParams.LOCAL_SAVE_PATH);
					}
					return list;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// Logging the exception and falling through to the final return null is the one
			// failure path. Parse, network and null-pointer errors all end here.
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取主页列表" + stype + "返问失败！");
		}
		return null;
	}

	/**
	 * 获取精美翡翠分类
	 * 
	 */
	public List<CommonPkidName> getSortList(String pid) {
		try {
			// pid is concatenated straight into the query string as given.
			String result = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+ "t_pd_class.ashx?pid=" + pid);
			// 验证返回信息
			CommonJsonResult commonJsonResult = gson.fromJson(result,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<CommonPkidName> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<CommonPkidName>>() {
						}.getType());
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取精美翡翠分类返问失败！");
		}
		return null;
	}

	/**
	 * 获取精美翡翠列表
	 * 
	 */
	public List<ProductListItem> getProductList(String classid, int ordertype,
			float money1, float money2, String sattrname, String color,
			String spname, int page, int pagecount) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("classid", classid);
			params.put("ordertype", ordertype);
			// A zero price bound is sent as an empty string, not as 0. For example, money1=0 and
			// money2=500 send money1 as "" and money2 as the Float 500, so only the upper bound is
			// filled in. Any negative or nonzero value is passed through unchanged.
			params.put("money1", money1 == 0 ? "" : money1);
			params.put("money2", money2 == 0 ? "" : money2);
			params.put("sattrname", sattrname);
			params.put("color", color);
			params.put("spname", spname);
			// page and pagecount are forwarded as-is. The server applies the paging, and no range
			// check is done here.
			params.put("page", page);
			params.put("pagecount", pagecount);

			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "productinfo.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ProductListItem> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<ProductListItem>>() {
						}.getType());
				// As in getIndexMsg, an empty page returns null rather than an empty list. A
				// caller paging forward should treat null as "no more items or failure".
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						NetWorkHelper.downLoadPicture("https://www.jade-store.example/", list
								.get(i).getSpicture(),
								GlobalParams.LOCAL_SAVE_PATH);
					}
					return list;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取精美翡翠列表返问失败！");
		}
		return null;
	}

	/**
	 * 获取筛选颜色列表数据
	 * 
	 */
	public List<ProductScreeningColor> getScreeningColorList(String classid) {
		try {
			// classid is sent under the query key pkid, not classid.
			String result = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+ "procolor.ashx?pkid=" + classid);
			// 验证返回信息
			CommonJsonResult commonJsonResult = gson.fromJson(result,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ProductScreeningColor> list = gson
						.fromJson(commonJsonResult.getContent(),
								new TypeToken<List<ProductScreeningColor>>() {
								}.getType());
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取筛选颜色列表数据返问失败！");
		}
		return null;
	}

	/**
	 * 获取筛选款式列表数据
	 * 
	 */
	public List<ProductScreeningStyle> getScreeningStyleList() {
		try {
			String result = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+ "attribute.ashx");
			// 验证返回信息
			CommonJsonResult commonJsonResult = gson.fromJson(result,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ProductScreeningStyle> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<ProductScreeningStyle>>() {
						}.getType());
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取筛选款式列表数据返问失败！");
		}
		return null;
	}

	/**
	 * 获取精美翡翠详情
	 * 
	 */
	public ProductDetail getProductDetail(String id) {
		try {

			// The id goes into the query string of the detail endpoint. The content is parsed as a
			// single ProductDetail object, not as a list.
			String resp = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+ "productlist.ashx?id=" + id);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				ProductDetail productDetail = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<ProductDetail>() {
						}.getType());
				return productDetail;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取精美翡翠详情返问失败！");
		}
		return null;
	}

	/**
	 * 获取精美翡翠详情图片
	 * 
	 */
	public List<ProductPictrue> getProductPics(String id) {
		try {

			String resp = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+ "productpic.ashx?id=" + id);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ProductPictrue> productPictrues = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<ProductPictrue>>() {
						}.getType());
				// There is no null or empty check before this loop. If content parses to null, the
				// size call throws and the method returns null through the catch. Each picture's
				// sname is the relative path downloaded into the save folder.
				for (int i = 0; i < productPictrues.size(); i++) {
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/",
							productPictrues.get(i).getSname(),
							GlobalParams.LOCAL_SAVE_PATH);
				}
				return productPictrues;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取精美翡翠详情图片返问失败！");
		}
		return null;
	}

	/**
	 * 获取商品评价信息
	 * 
	 */
	public List<ProductEvaluation> getNevaluation(String id, int page,
			int pagecount) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("page", page);
			params.put("pagecount", pagecount);

			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "evaluationlist.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ProductEvaluation> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<ProductEvaluation>>() {
						}.getType());
				// Six downloads are made per evaluation, in a fixed order: the five attached
				// pictures, then the reviewer's head image. All of them must complete before the
				// list is returned.
				for (int i = 0; i < list.size(); i++) {
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/", list
							.get(i).getSpic1(), GlobalParams.LOCAL_SAVE_PATH);
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/", list
							.get(i).getSpic2(), GlobalParams.LOCAL_SAVE_PATH);
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/", list
							.get(i).getSpic3(), GlobalParams.LOCAL_SAVE_PATH);
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/", list
							.get(i).getSpic4(), GlobalParams.LOCAL_SAVE_PATH);
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/", list
							.get(i).getSpic5(), GlobalParams.LOCAL_SAVE_PATH);
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/",
							list.get(i).getShead_img(),
							GlobalParams.LOCAL_SAVE_PATH);
				}
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取商品评价返问失败！");
		}
		return null;
	}

	/**
	 * 添加收藏
	 * 
	 */
	public boolean AddFavorites(String nproductid) {
		// Starts false, so any exception or rejected reply yields false. Only the success branch
		// flips it.
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			params.put("nproductid", nproductid);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "addfavorites.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			// Success needs both the "Y" flag and a msg of exactly "true". If msg is null, equals
			// is called on null and throws, and the method returns false.
			if (commonJsonResult.getSuccess().equals("Y")
					&& commonJsonResult.getMsg().equals("true")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "添加收藏返问失败！");
		}
		return bl;
	}

	/**
	 * 删除收藏
	 * 
	 */
	public boolean DelFavorites(String id) {
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			// The id travels under the capitalised key "Id". The key spelling must match what the
			// endpoint expects.
			params.put("Id", id);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "delfavorites.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")
					&& commonJsonResult.getMsg().equals("true")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "删除收藏返问失败！");
		}
		return bl;
	}

	/**
	 * 获取购物车信息
	 * 
	 */
	public List<Shopcart> getShopcartData() {
		try {
			// Unlike the POST calls, the token rides in the URL query here. With no token set, the
			// concatenation inserts the text "null".
			String resp = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+"chartlist.ashx?token="+GlobalParams.TOKEN);
			Log.v("购物车信息", resp);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<Shopcart> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<Shopcart>>() {
						}.getType());
				// The list is not null-checked before sizing. Each cart line's product picture is
				// downloaded before the list is returned.
				for (int i = 0; i < list.size(); i++) {
					NetWorkHelper.downLoadPicture("https://www.jade-store.example/", list
							.get(i).getSproduct_pic(),
							GlobalParams.LOCAL_SAVE_PATH);
				}
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取购物车信息返问失败！");
		}
		return null;
	}

	/**
	 * 添加购物车信息
	 * 
	 */
	public String AddShopcart(String proid, String ntype, String sjdw) {
		// Stays null unless the envelope reports success. The caller receives the server's msg
		// text on success and null on failure or exception.
		String msg = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			params.put("proid", proid);
			// ntype is sent under the key isgbf, and sjdw under sumprice. Quantity is fixed at 1
			// and colour is always blank, so repeated adds rely on the server to combine lines.
			params.put("isgbf", ntype);
			params.put("num", 1);
			params.put("color", "");
			params.put("sumprice", sjdw);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "addchart.ashx", params);
			Log.v("添加购物车", resp);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				Log.v("msg", commonJsonResult.getMsg());
				msg = commonJsonResult.getMsg();
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "添加购物车信息返问失败！");
		}
		return msg;
	}

	/**
	 * 删除购物车信息
	 * 
	 */
	public boolean DeleteShopcart(String ids) {
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			params.put("ids", ids);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "delchart.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			// Only the success flag is checked here, whereas favourites and quantity changes also
			// require msg "true".
			if (commonJsonResult.getSuccess().equals("Y")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "删除购物车信息返问失败！");
		}
		return bl;
	}

	/**
	 * 修改商品数量
	 * 
	 */
	public boolean ShopcartModificationQuantity(String pkid, int count) {
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// count is passed unchanged. Zero or negative values are not rejected before the
			// request.
			params.put("token", GlobalParams.TOKEN);
			params.put("pkid", pkid);
			params.put("count", count);

			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "updatechartcount.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			// As with favourites, a "Y" flag with any msg other than "true" still returns false.
			if (commonJsonResult.getSuccess().equals("Y")
					&& commonJsonResult.getMsg().equals("true")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "修改商品数量返问失败！");
		}
		return bl;
	}

	/**
	 * 获取收货地址信息
	 * 
	 */
	public List<ReceivingAddress> getReceivingAddressData() {
		try {
			// The token is put in the query string, the same as the cart listing.
			String resp = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+"addresslist.ashx?token="+GlobalParams.TOKEN);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ReceivingAddress> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<ReceivingAddress>>() {
						}.getType());
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取收货地址信息返问失败！");
		}
		return null;
	}

	/**
	 * 添加收货地址
	 * 
	 */
	public boolean AddAddressData(String sprovince, String scity,
			String sdistrict, String saddress, String sname, String sphone) {
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			// The create call uses the keys province, city, district, address, contactname and
			// phone. The update call below uses sprovince, scity and so on, so the two parameter
			// sets are not interchangeable.
			params.put("province", sprovince);
			params.put("city", scity);
			params.put("district", sdistrict);
			params.put("address", saddress);
			params.put("contactname", sname);
			params.put("phone", sphone);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "addaddress.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取添加收货地址返问失败！");
		}
		return bl;
	}

	/**
	 * 删除收货地址
	 * 
	 */
	public boolean DelAddressData(String ids) {
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			params.put("ids", ids);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "deladdress.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取删除收货地址返问失败！");
		}
		return bl;
	}

	/**
	 * 修改收货地址
	 * 
	 */
	public boolean UpdateAddressData(String pkid, String sprovince,
			String scity, String sdistrict, String saddress, String sname,
			String sphone) {
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			// pkid identifies the address row to overwrite. The other six values are sent under
			// their s-prefixed names.
			params.put("pkid", pkid);
			params.put("sprovince", sprovince);
			params.put("scity", scity);
			params.put("sdistrict", sdistrict);
			params.put("saddress", saddress);
			params.put("sname", sname);
			params.put("sphone", sphone);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "updateaddress.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取修改收货地址返问失败！");
		}
		return bl;
	}

	/**
	 * 设为默认地址
	 * 
	 */
	public boolean AdddefaultData(String pkid) {
		boolean bl = false;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", GlobalParams.TOKEN);
			// The address id is sent under the key addid.
			params.put("addid", pkid);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "adddefault.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				bl = true;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取设为默认地址返问失败！");
		}
		return bl;
	}

	/**
	 * 获取默认收货地址信息
	 * 
	 */
	public ReceivingAddress getReceivingAddress() {
		try {
			// The lookup is keyed by the user's PKID, not by the session token.
			String resp = NetWorkHelper.getNetWorkText("https://www.jade-store.example/cmcs/"
					+ "addressinfo.ashx?uid=" + GlobalParams.PKID);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<ReceivingAddress> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<ReceivingAddress>>() {
						}.getType());
				// Only the first entry is examined. If it is not flagged "Y" as default, null is
				// returned even when a later entry is the default. If getAdefault returns null,
				// the equals call throws and the catch returns null.
				if (list != null && list.size() > 0) {
					ReceivingAddress receivingAddress = list.get(0);
					if (receivingAddress != null
							&& receivingAddress.getAdefault().equals("Y")) {
						return receivingAddress;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取默认收货地址返问失败！");
		}
		return null;
	}

	/**
	 * 添加订单
	 * 
	 */
	public String AddOrder(String shopid, String sumcount, String sumprice,
			String addressid, String payment, String methods,
			String invoicetype, String invoicetitle, String invoicecontent,
			String rmsg, String sumbjf, String sumgbf) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Every order field is forwarded as a string exactly as received. Totals such as
			// sumprice, sumbjf and sumgbf are not recomputed or checked here.
			params.put("token", GlobalParams.TOKEN);
			params.put("shopid", shopid);
			params.put("sumcount", sumcount);
			params.put("sumprice", sumprice);
			params.put("addressid", addressid);
			params.put("payment", payment);
			params.put("methods", methods);
			params.put("invoicetype", invoicetype);
			params.put("invoicetitle", invoicetitle);
			params.put("invoicecontent", invoicecontent);
			params.put("rmsg", rmsg);
			params.put("sumbjf", sumbjf);
			params.put("sumgbf", sumgbf);

			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "addorder.ashx", params);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			// On success the server's msg is returned as the result string. Any other flag gives
			// null.
			if (commonJsonResult.getSuccess().equals("Y")) {
				return commonJsonResult.getMsg();
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取添加订单返问失败！");
		}
		return null;
	}

	/**
	 * 获取订单详细
	 * 
	 */
	public OrderDetailed getOrderDetailed(String id) {
		try {
			// No token is sent. The order is looked up only by its pkid.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pkid", id);
			String resp = NetWorkHelper.downloadTextByPost("https://www.jade-store.example/cmcs/"
					+ "orderlist.ashx", params);
			Log.v("resp", resp);
			CommonJsonResult commonJsonResult = gson.fromJson(resp,
					new TypeToken<CommonJsonResult>() {
					}.getType());
			if (commonJsonResult.getSuccess().equals("Y")) {
				List<OrderDetailed> list = gson.fromJson(
						commonJsonResult.getContent(),
						new TypeToken<List<OrderDetailed>>() {
						}.getType());
				// Only the first parsed order is returned. An empty list throws
				// IndexOutOfBoundsException, and a null list throws NullPointerException; both are
				// caught and produce null.
				return list.get(0);
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.v(TAG, e.toString());
			Log.v(TAG, "获取订单详细返问失败！");
		}
		return null;
	}
}
