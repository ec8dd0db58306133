/*
 * Stores, refreshes, lists and clears search-history rows in the table that DbOpenHelper creates.
 * addHistory keeps one row per title: an existing title only has its time bumped, and a new title
 * is inserted. Each public write opens the writable database into the shared db field and closes
 * it afterwards, while the private helpers reuse that field and leave closing to their caller.
 */
package com.lab.web.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lab.web.bean.HistorySearchBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchRecordManager {

	private DbOpenHelper helper;
	private SQLiteDatabase db;
	private static final String TABLE_NAME = DbOpenHelper.TABLE_HISTORY;

	public SearchRecordManager(Context context) {
		helper = new DbOpenHelper(context);
	}

	/**
	 * The lookup and the update or insert run inside one transaction, so they commit together. On
	 * an SQLException the trace is printed, setTransactionSuccessful is skipped, and
	 * endTransaction rolls the work back.
	 */
	public void addHistory(HistorySearchBean mHistorySearchBean) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			if (getOneHistory(mHistorySearchBean.getTitle()) != null) {
				updateHistory(mHistorySearchBean.getTitle());
			} else {
				db.execSQL("INSERT INTO " + TABLE_NAME
						+ "(title,time) VALUES(?,?)", new Object[] {
						mHistorySearchBean.getTitle(),
						new Date().getTime(), });
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeDatabase();
		}
	}

	public void deleteHistory() {
		db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME);
		closeDatabase();
	}

	/**
	 * Sets time to now on every row with this title; addHistory calls it only after a match has
	 * been found.
	 */
	private void updateHistory(String title) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", new Date().getTime());
		db.update(TABLE_NAME, values, "title=?", new String[] { title });
	}

	/**
	 * Returns only the first matching row, or null when no row matches.
	 */
	private HistorySearchBean getOneHistory(String title) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
				+ " where title =?", new String[] { title });
		HistorySearchBean mHistorySearchBean = null;
		// On a fresh cursor, moveToNext moves to the first row, so a false result means no row
		// matched.
		if (cursor != null && cursor.moveToNext()) {
			mHistorySearchBean = new HistorySearchBean();
			getHistory(cursor, mHistorySearchBean);
		}
		if (cursor != null) {
			cursor.close();
		}
		return mHistorySearchBean;
	}

	public List<HistorySearchBean> getAllHistory(String type) {
		db = helper.getWritableDatabase();
		Cursor cursor;
		// An empty or null type lists every row; otherwise only rows whose type column equals it
		// are returned. Both branches order newest first by time.
		if (TextUtils.isEmpty(type)) {
			cursor = db.query(TABLE_NAME, null, null, null,
					null, null, "time desc");
		} else {
			cursor = db.query(TABLE_NAME, null, "type = ?",
					new String[] { type }, null, null, "time desc");
		}
		// Stays null only if the query yields no cursor; a query with no matching rows returns an
		// empty list.
		List<HistorySearchBean> historyObjects = null;
		if (cursor != null) {
			historyObjects = new ArrayList<HistorySearchBean>();
			while (cursor.moveToNext()) {
				HistorySearchBean historyObject = new HistorySearchBean();
				getHistory(cursor, historyObject);
				historyObjects.add(historyObject);
			}
			cursor.close();
		}
		return historyObjects;
	}

	private void getHistory(Cursor cursor,
			HistorySearchBean mHistorySearchBean) {
		mHistorySearchBean.setId((cursor.getString(cursor
				.getColumnIndex("id"))));
		mHistorySearchBean.setTitle(cursor.getString(cursor
				.getColumnIndex("title")));
		mHistorySearchBean.setTime(cursor.getLong(cursor
				.getColumnIndex("time")));
	}

	private void closeDatabase() {
		db.close();
	}
}
