/*
 * Opens the named database at version 1 with the default cursor factory. onCreate and onUpgrade do
 * nothing, because each AKeyValueDao creates its own table.
 */
package com.quanolin.android.yhlibs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类；表由各 DAO 按需创建
 */
public class ASqliteOpenHelper extends SQLiteOpenHelper {

	public ASqliteOpenHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
