/*
 * Holds state shared by every screen. DATABASE_PATH is set from the storage state when the class
 * loads, yikanlocation is the reading position, and xiaohuaResult caches entries by number. query
 * opens a fresh read-only connection for each call.
 */
package com.miletra.xie.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.miletra.xie.db.ItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens: where the database lies, the reading position and the entries
 * loaded so far.
 */
public class Utils {
	// 歇后语库所在目录, 没有存储卡时为null
	public static String DATABASE_PATH = Environment.MEDIA_MOUNTED.equals(Environment
			.getExternalStorageState()) ? Environment.getExternalStorageDirectory() + "/xhy" : null;
	/**
	 * A float starting at 1. Callers index by casting it to int.
	 */
	public static float yikanlocation = 1;// 已经看到的位置
	/**
	 * Indexed by number, so valid numbers run from 0 to 14032.
	 */
	public static ItemBean[] xiaohuaResult = new ItemBean[14033];// 按编号存放已查询的歇后语

	/**
	 * 按条件查询歇后语库
	 */
	public static List<ItemBean> query(String where, String... args) {
		List<ItemBean> items = new ArrayList<ItemBean>();
		// Each call opens and closes its own read-only connection, so no connection is shared
		// between threads.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_PATH + "/xhy.db", null,
				SQLiteDatabase.OPEN_READONLY);
		// Rows are always sorted by bianhao, whatever order the arguments come in.
		Cursor cursor = db.query("xhy", new String[] { "bianhao", "shangju", "xiaju" }, where,
				args, null, null, "bianhao");
		while (cursor.moveToNext()) {
			// The column indexes follow the order of the projection above.
			items.add(new ItemBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		db.close();
		return items;
	}
}
