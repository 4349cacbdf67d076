/*
 * Provides one shared AKeyValueDao bound to the name "tparams_large". getDao builds it with a new
 * DatabaseHelper on the first call and returns that same instance afterwards.
 */
package com.quanolin.android.cuimi.db;

import android.content.Context;

import com.quanolin.android.yhlibs.db.AKeyValueDao;

public class TParamsLargeDao extends AKeyValueDao{
	public static TParamsLargeDao ldao=null;
	/**
	 * 获取对象
	 * @param context
	 * @return
	 */
	public static TParamsLargeDao getDao(Context context){
		// Only the first caller's context is used; later contexts are ignored while ldao stays
		// set.
		if(ldao==null){
			DatabaseHelper dbhelper=new DatabaseHelper(context);
			ldao=new TParamsLargeDao(context,dbhelper);
		}
		return ldao;
	}
	/**
	 * 构造函数
	 * @param context
	 * @param dbhelper
	 */
	private TParamsLargeDao(Context context,DatabaseHelper dbhelper){
		super(context, "tparams_large", dbhelper);
	}
}
