/*
 * Opens, fills and queries a private SQLite file kept in a subfolder of the app's files directory,
 * through one lazily created shared instance. setContext must be called before anything else,
 * since every path and the database itself come from that context. copyRegionDB probes for the
 * area table and, if the probe throws, copies a bundled asset database onto the same file path.
 * getAreaData opens the handle, reads one level of areas into a list headed by a prompt entry, and
 * closes the handle again. The open handle in mDatabase is the state these methods share.
 */
package com.lab.web.common.file;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lab.web.data.AreaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 管理数据库
 */
public class DatabaseManager
{
	/**
	 * Created on the first call to instance() and returned unchanged afterwards.
	 */
	private static DatabaseManager mManager = null;
	private static final String DATABASE_NAME = "ecohome.db"; // 数据库名字
	private static final String DATABASE_PATH = "/TongLu/ecohome/"; // 数据库路径
	public static final String AREA_TABLE = "AreaInfo";
	public static final String SHOPCART_TABLE = "ShopCart";

	/**
	 * Reused by openDatabase while it is still open; getAreaData and copyRegionDB close it when
	 * they finish.
	 */
	private SQLiteDatabase mDatabase;
	private Context mContext = null;

	/**
	 * The instance starts with a null context, so setContext must follow before openDatabase can
	 * do anything.
	 */
	public static DatabaseManager instance()
	{
		if (mManager == null)
		{
			mManager = new DatabaseManager();
		}
		return mManager;
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	/**
	 * Does nothing when no context is set, leaving mDatabase as it was. It reopens only a null or
	 * closed handle. The file path is the files directory plus "/TongLu/ecohome/" plus
	 * "ecohome.db".
	 */
	public void openDatabase()
	{
		if (null != mContext)
		{
			if (mDatabase == null || !mDatabase.isOpen())
			{
				String path = mContext.getFilesDir() + DATABASE_PATH;
				File p = new File(path);
				if (!p.exists())
				{
					// openOrCreateDatabase needs the parent folder to exist already.
					p.mkdirs();
				}
				mDatabase = mContext.openOrCreateDatabase(path + DATABASE_NAME,
						Context.MODE_PRIVATE, null);
			}
		}
	}

	/**
	 * Deletes only the file and leaves mDatabase as it is. It dereferences mContext, so setContext
	 * must have been called.
	 */
	public void deleteDatabase()
	{
		String path = mContext.getFilesDir() + DATABASE_PATH;
		File delFile = new File(path + DATABASE_NAME);
		if (delFile.exists())
		{
			delFile.delete(); // 删除已存在数据库
		}
	}

	public void closeDatabase()
	{
		if (mDatabase != null && mDatabase.isOpen())
		{
			mDatabase.close();
		}
	}

	private void closeCursor(Cursor cursor)
	{
		if (cursor != null)
		{
			// The cursor is deactivated first, then closed.
			cursor.deactivate();
			cursor.close();
		}
	}

	/**
	 * 查询地区信息
	 * 
	 * @param parentId
	 *            父id
	 * @param level
	 *            地区等级
	 * @return 地区列表，首项为占位项
	 */
	public ArrayList<AreaData> getAreaData(String parentId, int level)
	{
		openDatabase();
		ArrayList<AreaData> mResult = new ArrayList<AreaData>();
		AreaData tmpData = new AreaData();
		String sql;
		String[] selectionArgs = null;
		// Level 0 ignores parentId. Other levels also filter on the parent, and a non-null
		// parentId is passed as a bound argument instead of being joined into the SQL.
		if (level == 0)
			sql = "select * from " + AREA_TABLE + " where Level=" + level;
		else if (parentId == null)
			sql = "select * from " + AREA_TABLE + " where ParentID=null"
					+ " and Level=" + level;
		else
		{
			// parentId 以参数绑定
			sql = "select * from " + AREA_TABLE + " where ParentID=?"
					+ " and Level=" + level;
			selectionArgs = new String[] { parentId };
		}

		System.out.println(sql);
		// Only levels 2, 3 and 4 get a prompt name. For other levels the placeholder keeps
		// AreaData's default name.
		if (level == 2)
			tmpData.areaName = "选择省";
		else if (level == 3)
			tmpData.areaName = "选择市";
		else if (level == 4)
			tmpData.areaName = "选择区";
		tmpData.areaId = null;
		tmpData.level = level;
		// The placeholder, marked by a null areaId, is always at index 0, so the list is never
		// empty: level 3 with two matching rows returns three entries.
		mResult.add(tmpData);

		Cursor mCursor = mDatabase.rawQuery(sql, selectionArgs);
		if (mCursor != null)
		{
			if (mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				// Visits each row once, reading columns by name and advancing with moveToNext
				// after each one.
				for (int i = 0; i < mCursor.getCount(); i++)
				{
					tmpData = new AreaData();
					tmpData.areaId = mCursor.getString(mCursor
							.getColumnIndex("AreaID"));
					tmpData.areaName = mCursor.getString(mCursor
							.getColumnIndex("AreaName"));
					tmpData.orderId = mCursor.getInt(mCursor
							.getColumnIndex("OrderID"));
					tmpData.parentId = mCursor.getString(mCursor
							.getColumnIndex("ParentID"));
					tmpData.level = mCursor.getInt(mCursor
							.getColumnIndex("Level"));
					tmpData.zipCode = mCursor.getString(mCursor
							.getColumnIndex("ZipCode"));
					mResult.add(tmpData);
					mCursor.moveToNext();
				}
			}
		}
		mCursor.close();
		// The handle is closed after every query, so the next call reopens it.
		closeDatabase();
		return mResult;
	}

	/**
	 * Any exception from the probe query, such as a missing AreaInfo table, triggers the copy. The
	 * handle is closed afterwards either way.
	 */
	public void copyRegionDB()
	{
		// 判断数据库是否存在
		openDatabase();
		try
		{
			String sql = "select * from " + AREA_TABLE;
			// Only serves as a probe for the table: a missing AreaInfo table throws, which
			// triggers the copy from assets.
			mDatabase.rawQuery(sql, null).close();
		} catch (Exception e)
		{
			e.printStackTrace();
			// Writes to the same path that openDatabase opens.
			copyDataBase(mContext, mContext.getFilesDir() + DATABASE_PATH
					+ DATABASE_NAME);
		}
		closeDatabase();
	}

	/**
	 * Streams the asset "AreaInfo.db" over the target file in 1024-byte chunks. An IOException is
	 * only printed.
	 */
	private void copyDataBase(Context context, String databasePath)
	{
		// 通过IO流复制数据
		try
		{
			// /打开assets数据库文件，
			InputStream is = context.getAssets().open("AreaInfo.db");
			OutputStream fos = new FileOutputStream(databasePath);
			// /读入字节流数据
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = is.read(buffer)) > 0)
			{
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();

		} catch (IOException e)
		{
			// 复制失败
			e.printStackTrace();
		}
	}
}
