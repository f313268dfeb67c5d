/*
 * Keeps a JSON quote string per order id in the projectquote table, through one lazily built
 * instance. Each operation fetches the writable database into mDB itself and closes it before
 * returning, so calls do not depend on one another. An empty id (and for insert or update an empty
 * content) returns early without touching the database. insertData adds a row even when the order
 * id already has one, and the lookup returns whichever matching row the cursor yields first.
 */
package com.pritenix.beautyofcar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.StringUtils;

public class ProjectQuoteAdapter {
	final static String LOG_TAG = "ProjectQuoteAdapter";

	private static ProjectQuoteAdapter mInstance;

	private DBHelper mHelper = null;
	private SQLiteDatabase mDB = null;

	private ProjectQuoteAdapter(Context context) {
		mHelper = new DBHelper(context);
		mDB = mHelper.getWritableDatabase();
	}

	public static ProjectQuoteAdapter getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ProjectQuoteAdapter.class) {
				if (mInstance == null) {
					mInstance = new ProjectQuoteAdapter(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Unlike the writers below, which fetch the database unconditionally, this only fetches when
	 * no handle is held.
	 */
	public void open() {

		if (mDB == null) {
			mDB = mHelper.getWritableDatabase();
		}
	}

	public void close() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
	}

	public boolean insertData(String content, String id) {
		boolean result = true;
		if (StringUtils.isEmpty(content) || StringUtils.isEmpty(id)) {
			return false;
		}
		try {
			mDB = mHelper.getWritableDatabase();
			
			String sql = "insert into projectquote(orderId, quoteJson) values (?,?)";
			SQLiteStatement stat = mDB.compileStatement(sql);
			mDB.beginTransaction();
			stat.bindString(1, id);
			stat.bindString(2, content);
			// Returning here skips setTransactionSuccessful, so the finally block's endTransaction
			// rolls the insert back before closing.
			if (stat.executeInsert() < 0) {
				return false;
			}

			stat.close();
			mDB.setTransactionSuccessful();
		} catch (Exception err) {
			LogUtils.uploadErrorLogInfo("ProjectQuoteAdapter", "insertData", err);
			result = false;
		} finally {
			// Ending the transaction and closing share one try, so a failure in either is logged
			// and makes the result false.
			try {
				if (mDB != null) {
					mDB.endTransaction();
				}
				close();
			} catch (Exception err) {
				LogUtils.uploadErrorLogInfo("ProjectQuoteAdapter", "insertData", err);
				result = false;
			}
		}
		if (result) {
			System.out.println("ProjectQuoteAdapter增加一条数据成功!" + id + "  " + content);
		}
		return result;
	}

	public boolean update(String content, String id) {
		if (StringUtils.isEmpty(content) || StringUtils.isEmpty(id)) {
			return false;
		}
		mDB = mHelper.getWritableDatabase();
		try {
			// execSQL reports no row count, so true is returned even when no row has that order
			// id.
			mDB.execSQL("update projectquote set quoteJson=? where orderId=?",
					new Object[] { content, id });
			mDB.close();
		} catch (Exception err) {
			LogUtils.uploadErrorLogInfo("ProjectQuoteAdapter", "update", err);
			return false;
		}
		System.out.println("ProjectQuoteAdapter更新一条数据成功!" + id + "  " + content);
		return true;
	}

	public String getProjectJsonByOrderId(String id) {
		String projectJson = null;
		if (StringUtils.isEmpty(id)) {
			return projectJson;
		}
		mDB = mHelper.getWritableDatabase();
		// Lookup and delete have no catch, so a database exception reaches the caller.
		Cursor cursor = mDB.rawQuery("select * from projectquote where orderId = ?",
				new String[] { id });
		// Only the first matching row is read; with none, null is returned. getColumnIndex looks
		// the column up by name, so column order does not matter here.
		if (cursor.moveToNext()) {
			projectJson = cursor.getString(cursor
					.getColumnIndex("quoteJson"));
		}
		cursor.close();
		mDB.close();
		System.out.println("ProjectQuoteAdapter查询到数据：" + id + "  " + projectJson);
		return projectJson;
	}

	public void delete(String id) {
		if (StringUtils.isEmpty(id)) {
			return;
		}
		mDB = mHelper.getWritableDatabase();
		mDB.execSQL("delete from projectquote where orderId=?", new Object[] { id });
		mDB.close();
		System.out.println("ProjectQuoteAdapter删除一条数据成功!" + id);
	}

}
