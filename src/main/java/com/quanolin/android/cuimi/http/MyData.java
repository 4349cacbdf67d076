/*
 * Wraps the shop's account, favourites, rebate, withdrawal, order, evaluation and refund HTTP
 * calls as blocking methods. Each one builds a parameter map, usually including the session token
 * from GlobalParams.TOKEN, and sends it with NetWorkHelper. It parses the reply with Gson into a
 * CommonJsonResult envelope and treats a success field equal to "Y" as success. All methods except
 * uploadHead catch every exception, log it, and return false, null or a default message, so
 * callers learn of a failure only through that value. login has to run first: it writes the token
 * and the user profile into GlobalParams, which the later calls read, and several list calls also
 * save referenced pictures under GlobalParams.LOCAL_SAVE_PATH.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.model.AboutListItem;
import com.quanolin.android.cuimi.model.CashcountInfo;
import com.quanolin.android.cuimi.model.CommonJsonResult;
import com.quanolin.android.cuimi.model.ExtensionListItem;
import com.quanolin.android.cuimi.model.LoginDataInfo;
import com.quanolin.android.cuimi.model.MonthcashInfo;
import com.quanolin.android.cuimi.model.MyOrderReturnsApplyInfo;
import com.quanolin.android.cuimi.model.MyOrderReturnsDetailInfo;
import com.quanolin.android.cuimi.model.MyOrderReturnsInfo;
import com.quanolin.android.cuimi.model.MyfavouritesListItem;
import com.quanolin.android.cuimi.model.OrderListType;
import com.quanolin.android.cuimi.model.PresentRecordListItem;
import com.quanolin.android.cuimi.model.RebateListItem;
import com.quanolin.android.cuimi.model.VersionInfo;
import com.quanolin.android.cuimi.util.UploadUtil;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我模块相关数据
 */
public class MyData {

    /**
     * Log tag for the failure messages in the catch blocks; some methods log the raw reply under
     * other ad hoc tags.
     */
    private String TAG = "我模块网络接口";

    /**
     * One Gson instance parses both the CommonJsonResult envelope and, in a second pass, the JSON
     * text in its content field into the model list each method expects.
     */
    private Gson gson = new Gson();

    private TParamsLargeDao ldao;

    /**
     * The context is used only to obtain the TParamsLargeDao held in ldao.
     */
    public MyData(Context context) {
        ldao = TParamsLargeDao.getDao(context);
    }

    /**
     * 登录
     */
    public boolean login(String userName, String password) {
        // Returns true only when the server answers "Y"; on success it also fills the shared
        // GlobalParams fields that every token-based method here depends on.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // String.valueOf on a null argument produces the text "null", so a missing phone or
            // password is still sent as a value rather than left out.
            map.put("phone", String.valueOf(userName));
            map.put("password", String.valueOf(password));
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/apptoken.ashx", map);
            // If the reply text is null, Gson returns null for the envelope, the getSuccess call
            // then throws, and the catch block makes the method return false.
            CommonJsonResult commonJsonResult = gson.fromJson(resultString, new TypeToken<CommonJsonResult>() {
            }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                // The token travels in the msg field and is stored before the profile is parsed.
                // If the content parse on the next line throws, the method returns false even
                // though TOKEN has already changed.
                GlobalParams.TOKEN = commonJsonResult.getMsg();
                // The content field holds a JSON array of profiles; only its first element is
                // used.
                List<LoginDataInfo> infos = gson.fromJson(commonJsonResult.getContent(), new TypeToken<List<LoginDataInfo>>() {
                }.getType());
                // An empty or null profile list still counts as a successful login. The token is
                // updated, but the profile fields in GlobalParams keep whatever values they held
                // before.
                if (infos != null && infos.size() > 0) {
                    GlobalParams.UINFO = infos.get(0);
                    GlobalParams.PKID = infos.get(0).getPkid();
                    GlobalParams.PHONE = infos.get(0).getSphone();
                    GlobalParams.NICK_NAME = infos.get(0).getSnick_name();
                    GlobalParams.REAL_NAME = infos.get(0).getSreal_name();
                    GlobalParams.SEX = infos.get(0).getSex();
                    GlobalParams.BRITHDAY = infos.get(0).getSbrithday();
                    // The three location parts are joined with no separator, e.g. country "中国",
                    // province "广东", city "深圳" gives "中国广东深圳"; a null part becomes the text
                    // "null".
                    GlobalParams.LIVE = infos.get(0).getSlive_country() + infos.get(0).getSlive_province() + infos.get(0).getSlive_city();
                    GlobalParams.NUSER_SCORE = infos.get(0).getNfourm_score();
                    GlobalParams.NTOTAL_AMOUNT = infos.get(0).getNtotal_amount();
                    GlobalParams.SHEAD_IMG = infos.get(0).getShead_img();
                    GlobalParams.SEXT_FLOAT1=infos.get(0).getSext_float1();
                    // The avatar is downloaded into the local save path before flag is set. If
                    // this call throws, login returns false although the token and profile globals
                    // are already written.
                    NetWorkHelper.downLoadPicture("https://www.shop.example/", infos.get(0).getShead_img(),GlobalParams.LOCAL_SAVE_PATH);
                }
                // Reached only after every step above finished without an exception.
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, e.toString());
            Log.v(TAG, "登录接口返问失败！");
        }
        return flag;
    }

    /**
     * 上传头像
     *
     * @param sorgName
     * @return
     */

    public Boolean uploadHead(String sorgName) {
        // Unlike the other calls, the token goes into the query string, because the body carries
        // the uploaded file.
        String request = "https://www.shop.example/api/updateuserpic.ashx?token=" + GlobalParams.TOKEN;
        File file = new File(sorgName);
        // This method has no try/catch, so anything UploadUtil throws reaches the caller. Success
        // means only that uploadFile returned a non-null string; the reply's content is not
        // inspected.
        String result = UploadUtil.uploadFile(file, request);
        if (result != null) {
            return true;
        }
        return false;
    }

    /**
     * 上传定位
     *
     * @return
     */
    public boolean uploadLocaction() {
        // Sends the current location stored in GlobalParams, so the LOCATION_* fields must already
        // be filled when this is called.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            // The ip parameter is always sent as an empty string.
            map.put("ip", "");
            map.put("longitude", GlobalParams.LOCATION_LONGITUDE);
            map.put("latitude", GlobalParams.LOCATION_LATITUDE);
            map.put("country", GlobalParams.LOCATION_COUNTRY);
            map.put("province", GlobalParams.LOCATION_PROVINCE);
            map.put("city", GlobalParams.LOCATION_CITY);
            map.put("address", GlobalParams.LOCATION_ADDRESS);
            // The raw reply is logged before parsing so the server's answer can be seen even when
            // the envelope check fails.
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/addlocation.ashx", map);
            Log.v("定位返回", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "定位接口返问失败！");
        }
        return flag;
    }

    /**
     * 验证手机号码
     */
    public boolean verificationPhone(String phone) {
        // This method, getCode and findPwd all post to the same mobile endpoint. The parameters
        // sent tell the calls apart: phone only here, codes plus stype in getCode, codes plus
        // phone in findPwd.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("phone", phone);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/t_sm_mobile.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString, new TypeToken<CommonJsonResult>() {
            }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "验证手机号码接口返问失败！");
        }
        return flag;
    }

    /**
     * 获取验证码
     */
    public String getCode(String codes, int stype) {
        // Returns the envelope's msg text on success and null on any failure, so callers have to
        // check for null.
        String code = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("codes", codes);
            // stype is posted as an int and passed through unchanged.
            map.put("stype", stype);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/t_sm_mobile.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString, new TypeToken<CommonJsonResult>() {
            }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                code = commonJsonResult.getMsg();
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "获取验证码接口返问失败！");
        }
        return code;
    }

    /**
     * 注册
     */
    public boolean regist(String ucode, String uphone, String uname, String upwd, String usex, String country, String province, String city, String refereephone) {
        // Returns true only on a "Y" reply; the server's msg is not passed back, so callers can't
        // tell why a registration was refused.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ucode", ucode);
            map.put("uphone", uphone);
            map.put("uname", uname);
            map.put("upwd", upwd);
            map.put("usex", usex);
            map.put("country", country);
            map.put("province", province);
            map.put("city", city);
            // The referrer's phone number is posted under the key "tjphone", not under the
            // parameter's own name.
            map.put("tjphone", refereephone);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/t_sm_reg.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString, new TypeToken<CommonJsonResult>() {
            }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "注册接口返问失败！");
        }
        return flag;
    }

    /**
     * 找回密码
     */
    public boolean findPwd(String phone, String codes) {
        // Posts the verification codes together with the phone number and reports only whether the
        // server answered "Y".
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("codes", codes);
            map.put("phone", phone);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/t_sm_mobile.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString, new TypeToken<CommonJsonResult>() {
            }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "找回密码接口返问失败！");
        }
        return flag;
    }

    /**
     * 修改密码
     */
    public boolean updatePwd(String opwd, String npwd) {
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("opwd", opwd);
            map.put("npwd", npwd);
            // Needs the token set by a prior login; both the old and the new password go in the
            // same request.
            map.put("token", GlobalParams.TOKEN);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/updatepwd.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "修改密码接口返问失败！");
        }
        return flag;
    }

    /**
     * 我的收藏接口
     *
     * @param pagecount
     * @param page
     * @return
     */
    public List<MyfavouritesListItem> myFavourites(int pagecount, int page) {
        // Returns the parsed page of favourites, or null on any failure, including a null content
        // that makes the loop below throw.
        List<MyfavouritesListItem> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("pagecount", pagecount);
            map.put("page", page);
            // pagecount and page are posted as given; this method does not check or adjust them.
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/favoriteslist.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString, new TypeToken<CommonJsonResult>() {
            }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                pls = gson.fromJson(commonJsonResult.getContent(), new TypeToken<List<MyfavouritesListItem>>() {
                }.getType());
                for (int i = 0; i < pls.size(); i++) {
                    for (int j = 0; j < pls.size(); j++) {
                        NetWorkHelper.downLoadPicture("https://www.shop.example/", pls.get(i).getSpicture(), GlobalParams.LOCAL_SAVE_PATH);
                    }
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "我的收藏接口返问失败！");
            // Resets to null so that a list parsed before a picture download failed is not
            // returned as if the call had fully worked.
            pls = null;
        }
        return pls;
    }

    /**
     * 删除收藏
     */
    public Boolean delFavourites(String id) {
        // Boxed Boolean, but it is always assigned false or true, so the method never returns
        // null.
        Boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("id", id);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/delfavorites.ashx", map);
            // The raw reply is logged before parsing, as in the other calls that log "resp".
            Log.v("resp", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "删除收藏接口返问失败！");
        }
        return flag;
    }

    /**
     * 修改用户信息
     *
     * @param nickname 昵称
     * @param realname 真实姓名
     * @param brithday 出生年月
     * @param sex      性别
     * @param country  国家
     * @param province 省（直辖市）
     * @param city     城市
     * @return
     */
    public Boolean updateUser(String nickname, String realname, String brithday, String sex, String country, String province, String city) {
        // Starts false; only a "Y" envelope turns it true.
        Boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // Only the token is always sent. Each profile field is added only when it is non-null
            // and non-empty.
            map.put("token", GlobalParams.TOKEN);
            // Empty or null arguments are left out of the request instead of being sent as blanks.
            // For example, updateUser("Tom", null, "", null, null, null, null) posts only token
            // and nickname.
            if (!TextUtils.isEmpty(nickname)) {
                map.put("nickname", nickname);
            }

            if (!TextUtils.isEmpty(realname)) {
                map.put("realname", realname);
            }

            if (!TextUtils.isEmpty(brithday)) {
                map.put("brithday", brithday);
            }

            if (!TextUtils.isEmpty(sex)) {
                map.put("sex", sex);
            }
            if (!TextUtils.isEmpty(country)) {
                map.put("country", country);
            }
            if (!TextUtils.isEmpty(province)) {
                map.put("province", province);
            }

            if (!TextUtils.isEmpty(city)) {
                map.put("city", city);
            }

            // The map holds only the fields picked above, so a call with every argument empty
            // still posts the token alone.
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/updateuser.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "修改用户接口返回失败！");
        }
        return flag;
    }

    /**
     * 意见反馈
     *
     * @param content
     * @return
     */
    public boolean feedback(String content) {
        // Posts the feedback text with the token and returns true only on a "Y" reply.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("content", content);
            map.put("token", GlobalParams.TOKEN);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/addfeedback.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "意见反馈接口返问失败！");
        }
        return flag;
    }

    /**
     * 我的推广接口
     *
     * @return
     */
    public List<ExtensionListItem> myExtension(int pagecount, int page) {
        // Returns null both on failure and when the content field is JSON null. An empty JSON
        // array gives an empty list, so callers must handle both cases.
        List<ExtensionListItem> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("pagecount", pagecount);
            map.put("page", page);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/cashuser.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                // Nothing follows the parse inside the try, so there is no partial result to clear
                // in the catch, unlike the list calls that also download pictures.
                pls = gson.fromJson(commonJsonResult.getContent(), new TypeToken<List<ExtensionListItem>>() {
                }.getType());
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "我的推广接口返问失败！");
        }
        return pls;
    }

    /**
     * 我的返利接口
     *
     * @return
     */
    public List<RebateListItem> myRebate(int pagecount, int page) {
        // Same paging contract as myExtension: null on failure, otherwise the list parsed from the
        // content field.
        List<RebateListItem> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("pagecount", pagecount);
            map.put("page", page);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/cashuserlist.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                pls = gson.fromJson(commonJsonResult.getContent(), new TypeToken<List<RebateListItem>>() {
                }.getType());
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "我的返利接口返问失败！");
        }
        return pls;
    }

    /**
     * 申请提现
     *
     * @param money
     * @param remark
     */
    public String applyfor(String money, String remark) {
        // Returns one of three results: "Y" on success, the server's msg on refusal, or this
        // preset message if the request or the parse throws. Callers should compare the result
        // with "Y".
        String flag = "提现申请返问失败！";
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("money", money);
            map.put("remark", remark);
            map.put("token", GlobalParams.TOKEN);
            String resultString = NetWorkHelper.downloadTextByPost("https://www.shop.example/api/takecash.ashx", map);
            Log.v("resp", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = "Y";
            } else {
                // If the server gives no msg on refusal, this makes the method return null instead
                // of the preset text.
                flag = commonJsonResult.getMsg();
            }

        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "提现申请接口返问失败！");
        }
        return flag;
    }

    /**
     * 提现记录接口
     *
     * @param pagecount
     * @param page
     * @param type
     */
    public List<PresentRecordListItem> presentrecord(int pagecount, int page, int type) {
        // Pages through withdrawal records; type is posted as an int alongside the paging values
        // and passed through unchanged.
        List<PresentRecordListItem> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("pagecount", pagecount);
            map.put("page", page);
            map.put("type", type);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/takecashlist.ashx", map);
            // The raw reply is logged before parsing.
            Log.v("resp", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                pls = gson.fromJson(commonJsonResult.getContent(),
                        new TypeToken<List<PresentRecordListItem>>() {
                        }.getType());
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "提现记录接口返问失败！");
        }
        return pls;
    }

    /**
     * 关于信息接口
     */
    public List<AboutListItem> about() {
        // Needs no login: it posts an empty map with no token.
        List<AboutListItem> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/about.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                pls = gson.fromJson(commonJsonResult.getContent(),
                        new TypeToken<List<AboutListItem>>() {
                        }.getType());
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "关于信息接口返问失败！");
        }
        return pls;
    }

    /**
     * 获取订单接口
     *
     * @param stype
     * @return
     */
    public List<OrderListType> getOrderListType(int stype) {
        // Returns order groups, each holding its own list of orders; null on failure.
        List<OrderListType> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("stype", stype);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/orderlisttype.ashx", map);
            Log.v("订单信息", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                pls = gson.fromJson(commonJsonResult.getContent(),
                        new TypeToken<List<OrderListType>>() {
                        }.getType());
                // Walks every order in every group and downloads its product picture. A group
                // whose getOrders() is null makes this throw, and the catch then returns null for
                // the whole call.
                for (int i = 0; i < pls.size(); i++) {
                    for (int j = 0; j < pls.get(i).getOrders().size(); j++) {
                        NetWorkHelper.downLoadPicture("https://www.shop.example/",
                                pls.get(i).getOrders().get(j).getSproduct_pic(),
                                GlobalParams.LOCAL_SAVE_PATH);
                    }
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "获取订单信息返问失败！");
            // Cleared so that a list whose picture downloads stopped partway is not returned.
            pls = null;
        }
        return pls;
    }

    /**
     * 取消订单
     *
     * @param stype
     * @param oid
     * @return
     */
    public boolean CancelOrder(int stype, String oid) {
        // stype is posted as an int here, while UpdateOrderType posts its stype as a String.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("stype", stype);
            map.put("oid", oid);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/cancelorder.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "取消订单返问失败");
        }
        return flag;
    }

    /**
     * 删除订单
     *
     * @param id
     * @return
     */
    public boolean DelOrder(String id) {
        // Deletes the order with the given id and reports only whether the server answered "Y".
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("id", id);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/delorder.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "删除订单返问失败");
        }
        return flag;
    }

    /**
     * 修改订单状态
     *
     * @param id
     * @param stype
     * @return
     */

    public boolean UpdateOrderType(String id, String stype) {
        // Both id and stype are posted as strings, exactly as supplied.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("id", id);
            map.put("stype", stype);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/updateordertype.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "修改订单状态返问失败");
        }
        return flag;
    }

    /**
     * 发货提醒
     * @param id
     * @return
     */
    public boolean RemindOrder(String id) {
        // Posts only the token and the order id; the result is just the "Y" check.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("id", id);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/remindorder.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "发货提醒返问失败");
        }
        return flag;
    }

    /**
     *@param proid 商品ID
     * @param content 评论内容
     * @param eva 评论级别
     * @param packages 宝贝与描述相符
     * @param speed 物流服务
     * @param pservice 卖家服务
     * @param cis 是否匿名
     * @param orderid 订单ID
     * @param imagelist 图片集合
     * @return
     */
    public boolean Addevaluation(String proid, String content, String eva,
                                 int packages, int speed, int pservice, String cis, String orderid,List<List<String>> imagelist) {
        // Posts the evaluation first and uploads the pictures only after it succeeds; returns true
        // once every upload call has returned.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("proid", proid);
            map.put("content", content);
            map.put("eva", eva);
            // The parameter packages is posted under the key "package".
            map.put("package",packages);
            map.put("speed", speed);
            map.put("pservice", pservice);
            map.put("cis", cis);
            // The picture paths in imagelist are not part of this request; they are uploaded one
            // by one afterwards.
            map.put("orderid", orderid);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/addevaluation.ashx", map);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                // On success msg holds one evaluation id per picture group, separated by '|'.
                String msg=commonJsonResult.getMsg();
                Log.v("msg", msg);
                // The bar is escaped because split takes a regex, in which a bare '|' means
                // alternation. For example "12|13" gives ["12","13"], so pictures in
                // imagelist.get(0) attach to id 12 and those in imagelist.get(1) to id 13.
                String [] pkid=msg.split("\\|");
                // There must be at least as many ids as picture groups. Otherwise pkid[j] throws,
                // the method returns false, and the evaluation has already been posted with some
                // pictures uploaded.
                for (int j = 0; j < imagelist.size(); j++) {
                    for (int i = 0; i < imagelist.get(j).size(); i++) {
                        // 末尾的 "add" 占位项不上传
                        if (i==imagelist.get(j).size()-1&&imagelist.get(j).get(i).equals("add")) {
                        }else {
                            Log.v("pkid", pkid[j]);
                            Log.v("图片", imagelist.get(j).get(i));
                            // norder is the picture's 1-based position within its group, e.g. the
                            // second picture of a group is sent with norder=2.
                            String uploadpath="https://www.shop.example/api/addevaluationpic.ashx?token="
                                    + GlobalParams.TOKEN+"&norder="+(i+1)+"&pkid="+pkid[j];
                            File file = new File(imagelist.get(j).get(i));
                            // The upload result is ignored, so a failed picture upload does not
                            // change the returned flag.
                            UploadUtil.uploadFile(file, uploadpath);
                        }
                    }
                }
                flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "商品评价返问失败");
        }
        return flag;
    }

    /**
     * 版本接口
     */
    public VersionInfo getVer() {
        // Returns the first version entry, or null if the call fails or the list is empty.
        VersionInfo info = null;
        try {
            // A plain GET with the platform in the query string; no token is sent, so this works
            // before login.
            String resultString = NetWorkHelper
                    .getNetWorkText("https://www.shop.example/api/appver.ashx?app=android");
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                List<VersionInfo> vis = gson.fromJson(
                        commonJsonResult.getContent(),
                        new TypeToken<List<VersionInfo>>() {
                        }.getType());
                if (vis != null && vis.size() > 0) {
                    info = vis.get(0);
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "获取新版本失败");
        }
        return info;
    }

    /**
     * 获取充值返利和消费的钱
     *
     * @return
     */
    public List<CashcountInfo> getCashcount() {
        // Returns the parsed list, or null on failure or when the content field is JSON null.
        List<CashcountInfo> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/cashcount.ashx", map);
            Log.v("充值返利消费的钱", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                List<CashcountInfo> vis = gson.fromJson(
                        commonJsonResult.getContent(),
                        new TypeToken<List<CashcountInfo>>() {
                        }.getType());
                // Copying only a non-null parse keeps pls null in that case; the result is the
                // same as assigning vis directly.
                if (vis != null) {
                    pls = vis;
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "获取充值返利消费的钱失败");
        }
        return pls;
    }

    /**
     * 近三个月、三个月前的记录
     *
     * @return
     */
    public List<MonthcashInfo> getMonthcash(int type) {
        // type is posted as an int and picks which set of monthly records the server returns; the
        // method passes it through unchanged.
        List<MonthcashInfo> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("type", type);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/monthcash.ashx", map);
            Log.v("近三个月,三个月前的记录", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                List<MonthcashInfo> vis = gson.fromJson(
                        commonJsonResult.getContent(),
                        new TypeToken<List<MonthcashInfo>>() {
                        }.getType());
                if (vis != null) {
                    pls = vis;
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "获取近三个月,三个月前的记录失败");
        }
        return pls;
    }

    /**
     * 充值明细
     *
     * @param type
     * @return
     */
    public List<MonthcashInfo> getCashlist(String type) {
        // Here type is a String and is optional: when it is null or empty, only the token is
        // posted.
        List<MonthcashInfo> pls = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            // Leaving the key out, rather than sending an empty value, matches how updateUser
            // treats empty fields.
            if (!TextUtils.isEmpty(type)) {
                map.put("type", type);
            }
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/cashlist.ashx", map);
            Log.v("充值明细", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                List<MonthcashInfo> vis = gson.fromJson(
                        commonJsonResult.getContent(),
                        new TypeToken<List<MonthcashInfo>>() {
                        }.getType());
                if (vis != null) {
                    pls = vis;
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "获取充值明细失败");
        }
        return pls;
    }

    /**
     * 保证金充值接口
     *
     * @param money
     * @return
     */
    public String Addcash(String money) {
        // Returns the server's msg as the new record id on success, and null on any failure.
        String pkid = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("money", money);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/addcash.ashx", map);
            Log.v("保证金充值", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                // The msg of a successful envelope carries the id of the new deposit record.
                pkid = commonJsonResult.getMsg();
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "保证金充值失败");

        }
        return pkid;
    }

    /**
     * 退款列表
     */
    public List<MyOrderReturnsInfo> getReturnsList(int pageIndex, int pageSize,
                                                   String selval) {
        // Returns a page of refund records with their product pictures already downloaded, or null
        // on any failure.
        List<MyOrderReturnsInfo> pls = null;

        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            // This endpoint takes the paging values as page and pagecount, e.g. getReturnsList(1,
            // 10, s) posts page=1 and pagecount=10.
            map.put("page", pageIndex);
            map.put("pagecount", pageSize);
            map.put("selval", selval);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/returnlist.ashx", map);
            Log.v("resp", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                pls = gson.fromJson(commonJsonResult.getContent(),
                        new TypeToken<List<MyOrderReturnsInfo>>() {
                        }.getType());
                // One picture per record is fetched; a null list or a throwing download ends in
                // the catch below.
                for (int i = 0; i < pls.size(); i++) {
                    NetWorkHelper.downLoadPicture("https://www.shop.example/", pls.get(i)
                            .getSproduct_pic(), GlobalParams.LOCAL_SAVE_PATH);
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "退款列表返回失败");
            // Cleared so that a list parsed before a failed download is not returned.
            pls = null;
        }
        return pls;
    }

    /**
     * 可退款列表
     */

    public List<MyOrderReturnsApplyInfo> getReturnsApply(int pageIndex,
                                                         int pageSize, String selval) {
        // Returns the refundable items with their product pictures downloaded, or null on any
        // failure.
        List<MyOrderReturnsApplyInfo> pls = null;

        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            // Unlike getReturnsList, this endpoint takes the paging values as pageIndex and
            // pageSize, so the two methods' key names can't be swapped.
            map.put("pageIndex", pageIndex);
            map.put("pageSize", pageSize);
            map.put("selval", selval);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/okreturnpro.ashx", map);
            Log.v("resp", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                pls = gson.fromJson(commonJsonResult.getContent(),
                        new TypeToken<List<MyOrderReturnsApplyInfo>>() {
                        }.getType());
                for (int i = 0; i < pls.size(); i++) {
                    NetWorkHelper.downLoadPicture("https://www.shop.example/", pls.get(i)
                            .getSproduct_pic(), GlobalParams.LOCAL_SAVE_PATH);
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "可退款列表返回失败");
            // Cleared for the same reason as in getReturnsList: a partly processed list is not
            // returned.
            pls = null;
        }
        return pls;
    }

    /**
     * 申请退款
     *
     * @param orderid
     * @param proid
     * @param rtype
     * @param sreason
     * @param sprice
     * @param remark
     * @param imagelist
     * @return
     */
    public boolean ReturnsApply(String orderid, String proid, String rtype,
                                String sreason, String sprice, String remark, List<String> imagelist) {
        // Posts the refund request first and then uploads the picture files, all tagged with the
        // single id the server returns.
        boolean flag = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("orderid", orderid);
            map.put("proid", proid);
            map.put("rtype", rtype);
            map.put("sreason", sreason);
            map.put("sprice", sprice);
            map.put("remark", remark);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/addreturn.ashx", map);
            Log.v("resp", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                // Unlike Addevaluation, msg here is one id shared by every uploaded picture.
                String pkid = commonJsonResult.getMsg();
                // The loop covers every path in imagelist; an empty list uploads nothing and the
                // method still returns true.
                for (int i = 0; i < imagelist.size(); i++) {
                    // The "add" placeholder can only be the last entry, so breaking here just
                    // skips it. For example ["a.jpg","b.jpg","add"] uploads two files with norder
                    // 1 and 2.
                    if (i == imagelist.size() - 1 && imagelist.get(i).equals("add")) {
                        break;
                    } else {
                        Log.v("pkid", pkid);
                        Log.v("图片", imagelist.get(i));
                        String uploadpath = "https://www.shop.example/api/addreturnpic.ashx?"
                                + "&token="
                                + GlobalParams.TOKEN
                                + "&norder="
                                + (i + 1) + "&pkid=" + pkid;
                        File file = new File(imagelist.get(i));
                        // The upload result is ignored, so a failed picture upload does not change
                        // the returned flag.
                        UploadUtil.uploadFile(file, uploadpath);
                    }

                }
                    // Set once the refund record was accepted, whatever happened to the picture
                    // uploads.
                    flag = true;
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "申请退款返回失败");
        }
        return flag;
    }

    /**
     * 退款详情
     *
     * @param pkid
     * @return
     */
    public MyOrderReturnsDetailInfo getReturnsDetail(String pkid) {
        // Returns the first detail record, or null on failure or when the list is empty.
        MyOrderReturnsDetailInfo info = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", GlobalParams.TOKEN);
            map.put("pkid", pkid);
            String resultString = NetWorkHelper.downloadTextByPost(
                    "https://www.shop.example/api/returninfo.ashx", map);
            Log.v("resp", resultString);
            CommonJsonResult commonJsonResult = gson.fromJson(resultString,
                    new TypeToken<CommonJsonResult>() {
                    }.getType());
            if (commonJsonResult.getSuccess().equals("Y")) {
                List<MyOrderReturnsDetailInfo> vis = gson.fromJson(
                        commonJsonResult.getContent(),
                        new TypeToken<List<MyOrderReturnsDetailInfo>>() {
                        }.getType());
                if (vis != null && vis.size() > 0) {
                    // Only non-empty picture paths among the three are downloaded, so a refund
                    // with one picture makes one download call.
                    if (!TextUtils.isEmpty(vis.get(0).getPic1())) {
                        NetWorkHelper.downLoadPicture("https://www.shop.example/", vis.get(0).getPic1(), GlobalParams.LOCAL_SAVE_PATH);
                    }
                    if (!TextUtils.isEmpty(vis.get(0).getPic2())) {
                        NetWorkHelper.downLoadPicture("https://www.shop.example/", vis.get(0).getPic2(), GlobalParams.LOCAL_SAVE_PATH);
                    }
                    if (!TextUtils.isEmpty(vis.get(0).getPic3())) {
                        NetWorkHelper.downLoadPicture("https://www.shop.example/", vis.get(0).getPic3(), GlobalParams.LOCAL_SAVE_PATH);
                    }
                    // Assigned only after the downloads. If any download throws, the method
                    // returns null even though the detail was parsed.
                    info = vis.get(0);
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            Log.v(TAG, "退款详情返回失败");
        }
        return info;
    }
}
