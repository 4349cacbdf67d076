/*
 * Builds a Gson instance and obtains a TParamsLargeDao from the caller's Context, keeping both in
 * private fields beside a log tag.
 */
package com.quanolin.android.cuimi.http;

import android.content.Context;

import com.google.gson.Gson;
import com.quanolin.android.cuimi.db.TParamsLargeDao;

/**
 * 通用模块网络接口
 * 
 */
public class CommonData {

	private Gson gson;
	private TParamsLargeDao ldao;
	private String TAG = "通用模块网络接口";

	public CommonData(Context context) {
		this.gson = new Gson();
		this.ldao = TParamsLargeDao.getDao(context);
	}
}
