/*
 * Caches the service staff list, id and real name, in the service table: insertData replaces the
 * table's contents and checkAllUser reads every row back. Both go through one lazily built
 * instance sharing mDB, which open() fills only when it is null and close() releases and nulls.
 * checkAllUser closes the handle when done, and the next open() fetches a fresh one. Errors are
 * logged and returned as false or the rows read so far.
 */
package com.pritenix.beautyofcar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pritenix.beautyofcar.receiveOrder.bean.ItemServiceUserVO;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceUserAdapter {
	final static String LOG_TAG = "ServiceUserAdapter";

	private static ServiceUserAdapter mInstance;

	private DBHelper mHelper = null;
	private SQLiteDatabase mDB = null;

	private ServiceUserAdapter(Context context) {
		mHelper = new DBHelper(context);
		mDB = mHelper.getWritableDatabase();
	}

	public static ServiceUserAdapter getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ServiceUserAdapter.class) {
				if (mInstance == null) {
					mInstance = new ServiceUserAdapter(context);
				}
			}
		}
		return mInstance;
	}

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

	public boolean insertData(List<ItemServiceUserVO> listUser) {
		boolean result = false;
		// A null or empty list, as judged by DateUtil.isEmpty, returns false without clearing the
		// stored staff.
		if (DateUtil.isEmpty(listUser)) {
			return result;
		}
		try {
			open();
			String sql = "insert into service(id, realName) values (?,?)";
			SQLiteStatement stat = mDB.compileStatement(sql);
			// The clearing delete runs inside the transaction, so a failed insert leaves the
			// previous staff list in place.
			mDB.beginTransaction();
			// The delete runs inside the transaction, so it rolls back with the inserts below.
			mDB.delete(ConstantDB.SERVICE_COUNSELOR_TABLE_NAME,null,null);
			for (ItemServiceUserVO userVO : listUser) {
				// bindString rejects a null id or name with an exception, which rolls back the
				// whole replacement and returns false.
				stat.bindString(1, userVO.getId());
				stat.bindString(2, userVO.getRealName());
				if (stat.executeInsert() < 0) {
					// leave the transaction unmarked so it is rolled back
					return false;
				}
			}
			stat.close();
			mDB.setTransactionSuccessful();
			// true is set only after every row inserted and the transaction was marked successful.
			result = true;
		} catch (Exception err) {
			LogUtils.uploadErrorLogInfo("ServiceUserAdapter", "insertData", err);
			result = false;
		} finally {
			// endTransaction commits or rolls back; its own try keeps a failure there from
			// escaping, turning it into false.
			try {
				if (mDB != null) {
					mDB.endTransaction();
				}
			} catch (Exception e) {
				LogUtils.uploadErrorLogInfo("ServiceUserAdapter", "insertData", e);
				result = false;
			}
		}
		return result;
	}

	public List<ItemServiceUserVO> checkAllUser() {
		List<ItemServiceUserVO> list = new ArrayList<>();
		open();
		Cursor cursor = null;
		try {
			cursor = mDB.rawQuery("SELECT * FROM "
					+ ConstantDB.SERVICE_COUNSELOR_TABLE_NAME, null);
			while (cursor.moveToNext()) {
				ItemServiceUserVO userVO = new ItemServiceUserVO();
				// SELECT * puts _id at index 0, so id and realName are read from indexes 1 and 2.
				userVO.setId(cursor.getString(1));
				userVO.setRealName(cursor.getString(2));
				list.add(userVO);
			}
		} catch (Exception err) {
			LogUtils.uploadErrorLogInfo("ServiceUserAdapter", "checkAllUser", err);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
	}
}
