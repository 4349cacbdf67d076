/*
 * Passes the database name "cuimi.db" and the context to the ASqliteOpenHelper superclass.
 */
package com.quanolin.android.cuimi.db;

import android.content.Context;

import com.quanolin.android.yhlibs.db.ASqliteOpenHelper;

public class DatabaseHelper extends ASqliteOpenHelper{
	public DatabaseHelper(Context context) {
		super(context, "cuimi.db");
	}
}
