/*
 * Provides one shared AKeyValueDao bound to the name "tparams_small". getDao builds it with a new
 * DatabaseHelper on the first call and returns that same instance on every later call.
 */
package com.quanolin.android.cuimi.db;

import android.content.Context;

import com.quanolin.android.yhlibs.db.AKeyValueDao;

public class TParamsSmallDao extends AKeyValueDao {
	public static TParamsSmallDao sdao = null;

	/**
	 * 获取对象
	 * 
	 * @param context
	 * @return
	 */
	public static TParamsSmallDao getDao(Context context) {
		// Only the first caller's context is used. Because the field is public and static,
		// anything that resets it causes a rebuild.
		if (sdao == null) {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			sdao = new TParamsSmallDao(context, dbhelper);
		}
		return sdao;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param dbhelper
	 */
	private TParamsSmallDao(Context context, DatabaseHelper dbhelper) {
		super(context, "tparams_small", dbhelper);
	}
}
