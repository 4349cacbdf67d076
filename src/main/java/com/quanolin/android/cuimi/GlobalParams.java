/*
 * Holds app-wide values in one class: fixed request and result codes, storage key names, and
 * public static fields for session, profile, version and location data. The mutable fields start
 * as null, zero or empty and can be read or overwritten from anywhere in the process.
 */
package com.quanolin.android.cuimi;

import android.os.Environment;

import com.quanolin.android.cuimi.model.LoginDataInfo;

public class GlobalParams {

	// 默认的
	public static final String NO = "N";
	public static final String YES = "Y";

	public static final String CLASS_ID = "CLASS_ID";
	public static final String PRODUCT_ID = "PRODUCT_ID";

	/**
	 * The request codes 1001–1008 differ from each other, but 1001–1003 also appear in
	 * HandlerKeys, so a single switch over both sets could not tell them apart.
	 */
	public static final int REQUEST_CODE_CAREMA = 1001;
	public static final int REQUEST_CODE_LOCAL = 1002;
	public static final int REQUEST_CODE_RDCODE = 1003;
	public static final int REQUEST_CODE_CUT_IMG = 1004;
	public static final int REQUEST_CODE_FACE_CAREMA = 1005;
	public static final int REQUEST_CODE_FACE_LOCAL = 1006;
	/** 申请兑换图片 */
	public static final int REQUEST_CODE_EXCHANGE_PUBLISH = 1007;
	/** 申请兑换报价 */
	public static final int REQUEST_CODE_EXCHANGE_QUOTE_REPLY = 1008;
	public static String TOKEN = null;
	public static String PKID = null;
	public static String PHONE = null;

	public static LoginDataInfo UINFO = null;
	public static String NICK_NAME = null;
	public static String REAL_NAME = null;
	public static String SEX = null;
	public static String BRITHDAY = null;
	public static String LIVE = null;
	public static String NUSER_SCORE = null;
	public static String NTOTAL_AMOUNT = null;
	public static String SHEAD_IMG = null;
	public static String SEXT_FLOAT1 = null;

	public static int VER_CURRENT = 0;
	public static int VER_SERVER = 0;
	public static String VER_UPDATEURL = "";

	/**
	 * Both coordinates default to zero, so a real reading at exactly 0,0 looks the same as no
	 * reading at all.
	 */
	public static double LOCATION_LONGITUDE = 0;
	public static double LOCATION_LATITUDE = 0;
	public static String LOCATION_COUNTRY = null;
	public static String LOCATION_PROVINCE = null;
	public static String LOCATION_CITY = null;
	public static String LOCATION_ADDRESS = null;

	public static boolean HAS_SEND_LOCATION_MSG = false;

	/**
	 * These key names are not final and can be reassigned at run time; a value stored under one
	 * string is only found again under that same string.
	 */
	public static String DB_LOGINUSER = "LOGIN_USER";
	public static String DB_LOGINPWD = "LOGIN_PWD";
	public static String DB_LOGINAUTO = "LOGIN_AUTO";

	public static String DB_LOCATION_LAT = "DB_LOCATION_LAT";
	public static String DB_LOCATION_LONG = "DB_LOCATION_LONG";

	/** 响应正常 */
	public static final int TASK_RESULT_SUCCESS = 1;
	/** 响应错误 */
	public static final int TASK_RESULT_FAILD = 2;

	/** 保存手机路径 */
	public static String LOCAL_SAVE_PATH = Environment.getExternalStorageDirectory() + "/.cuimi/";
}
