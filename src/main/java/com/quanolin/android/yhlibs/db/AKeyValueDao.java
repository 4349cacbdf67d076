/*
 * Stores string pairs in one SQLite table per instance, keyed by skey, through a shared
 * ASqliteOpenHelper. The constructor creates the table, so reads and writes work as soon as an
 * instance exists.
 */
package com.quanolin.android.yhlibs.db;

import android.content.Context;
import android.database.Cursor;

/**
 * 键值表 DAO：每个 DAO 一张表（skey 主键, svalue）
 */
public class AKeyValueDao {

	private String table;
	private ASqliteOpenHelper helper;

	public AKeyValueDao(Context context, String table, ASqliteOpenHelper helper) {
		this.table = table;
		this.helper = helper;
		helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (skey TEXT PRIMARY KEY, svalue TEXT)");
	}

	/**
	 * 保存（存在则替换）
	 */
	public void save(String key, String value) {
		// The table name goes into the SQL text, while keys and values are bound parameters.
		// Saving the same key twice keeps one row, because skey is the primary key.
		helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + table + " (skey, svalue) VALUES (?, ?)", new Object[] { key, value });
	}

	/**
	 * 取值；不存在时返回 ""
	 */
	public String getValue(String key) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT svalue FROM " + table + " WHERE skey = ?", new String[] { key });
		try {
			// A stored SQL NULL also reads as "", so this result cannot tell a missing key from a
			// null or empty value; exist can.
			if (c.moveToFirst() && !c.isNull(0)) {
				return c.getString(0);
			}
			return "";
		} finally {
			c.close();
		}
	}

	public void delete(String key) {
		helper.getWritableDatabase().execSQL("DELETE FROM " + table + " WHERE skey = ?", new Object[] { key });
	}

	public boolean exist(String key) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM " + table + " WHERE skey = ?", new String[] { key });
		try {
			// True when a row matches, even one whose value is null.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
