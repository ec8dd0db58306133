/*
 * Creates the local SQLite file that holds search history. SQLiteOpenHelper calls onCreate once,
 * when the file does not yet exist.
 */
package com.lab.web.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
	/** 数据库名 **/
	private static final String DB_NAME = "mydb.db";
	/** 数据库版本号 **/
	private static final int DB_VERSION = 1;

	/** 搜索的历史记录表 **/
	public static final String TABLE_HISTORY = "table_history";

	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// id autoincrements, and time is a timestamp column that SearchRecordManager fills with
		// epoch milliseconds from Date.getTime.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
				+ " (id integer primary key autoincrement, "
				+ "title varchar(50)," + "type varchar(10)," + "time timestamp)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
