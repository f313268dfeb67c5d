/*
 * Stores and reads the category list in the classify table of the shared database, through one
 * lazily built instance. Every public method calls open() first, and insert and both selects close
 * the handle in their finally blocks, so callers never pair open and close themselves. Writes bind
 * values through a compiled statement inside a transaction, storing "-100" for a missing class or
 * parent column, and selectTwoData filters on that same marker. Exceptions are logged with
 * LogUtils.uploadErrorLogInfo and returned as false or a partial list rather than thrown.
 */
package com.pritenix.beautyofcar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter {
	final static String LOG_TAG = "ClassifyAdapter";

	private static ClassifyAdapter mInstance;

	private DBHelper mHelper = null;
	private SQLiteDatabase mDB = null;

	/**
	 * Fetching the writable database here makes the helper create the file and tables before
	 * getInstance returns.
	 */
	private ClassifyAdapter(Context context) {
		mHelper = new DBHelper(context);
		mDB = mHelper.getWritableDatabase();
	}

	/**
	 * Double-checked lazy creation: the Context from the first call builds the helper, and later
	 * calls ignore their argument and get the same instance.
	 */
	public static ClassifyAdapter getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ClassifyAdapter.class) {
				if (mInstance == null) {
					mInstance = new ClassifyAdapter(context);
				}
			}
		}
		return mInstance;
	}

	public void open() {
		// Reassigns mDB every time, so a handle nulled by close() is replaced before the next
		// query.
		mDB = mHelper.getWritableDatabase();
	}

	public void close() {
		if (mDB != null) {
			mDB.close();
			// Nulling the field lets a repeated close() do nothing and marks the handle as gone
			// for the next open().
			mDB = null;
		}
	}

	/**
	 *
	 * @param id
	 * @param name
	 * @param classId
	 * @param classname
	 * @return
	 */
	public boolean insert(String id, String name, String classId,
			String classname) {
		boolean result = false;
		// With a null id or name nothing is written and false is returned.
		if (id != null && name != null) {
			try {
				open();

				String sql = "insert into classify(id, name, classId ,className ,parentID) values(?,?,?,?,?)";
				SQLiteStatement stat = mDB.compileStatement(sql);
				mDB.beginTransaction();

				stat.bindString(1, id);
				stat.bindString(2, name);
				// Only when both class fields are null is the row stored as top level; if just one
				// is null, bindString rejects the null with an exception, which the catch turns
				// into false.
				if (classId == null && classname == null) {
					// 顶级目录
					stat.bindString(3, "-100");
					stat.bindString(4, "-100");
				} else {
					stat.bindString(3, classId);
					stat.bindString(4, classname);
				}
				stat.bindString(5, "-100");
				// executeInsert returns the new row id, or -1 when no row was inserted.
				long ret = stat.executeInsert();
				if (ret < 0) {
					result = false;
				}
				stat.close();

				if (mDB != null && mDB.isOpen()) {
					if (!mDB.isOpen()) {
						mDB = mHelper.getWritableDatabase();
					}
					mDB.setTransactionSuccessful();
					// A row id such as 7 gives true and -1 gives false.
					result = ret >= 0;
				}

			} catch (Exception err) {
				LogUtils.uploadErrorLogInfo("ClassifyAdapter", "insertcarssifyTable", err);
				result = false;
			} finally {
				// endTransaction commits when the transaction was marked successful and rolls back
				// otherwise, before close() releases the handle.
				if (mDB != null) {
					mDB.endTransaction();
					close();
				}
			}
		}
		return result;
	}

	/**
	 * Replaces the whole stored category list with the given one; a null or empty list returns
	 * false without touching the database.
	 */
	public boolean insertData(List<ClassifyVO> classifyList) {
		// 插入数据库
		boolean result = false;
		result = (classifyList == null || classifyList.size() == 0) ? false : true;
		if (result) {
			try {
				open();

				String sql = "insert into classify(id, name, classId ,className ,parentID) values(?,?,?,?,?)";
				SQLiteStatement stat = mDB.compileStatement(sql);

				mDB.beginTransaction();
				// The whole table is cleared first, so the list replaces the stored categories.
				// The delete runs inside the transaction, so it rolls back with the inserts.
				mDB.delete(ConstantDB.CLASSIFY_LIST_TABLE_NAME, null, null);
				for (ClassifyVO classifyVO : classifyList) {

					if (classifyVO.getId() == null) {
						// A missing id gets a generated value from CommonUtils.randNumber, written
						// back into the caller's object as well.
						classifyVO.setId(CommonUtils.randNumber(5, 1) + "");
					}
					stat.bindString(1, classifyVO.getId());
					// Name is not null-checked: a null name makes bindString throw, so the catch
					// returns false and the whole batch, including the delete, is rolled back.
					stat.bindString(2, classifyVO.getName());

					// Each of the three class columns falls back to "-100" on its own, so a row
					// can have a real classId and a "-100" parentID.
					if (classifyVO.getClassId() != null) {
						// 不是顶级目录
						stat.bindString(3, classifyVO.getClassId());
					} else {
						// 顶级目录
						stat.bindString(3, "-100");
					}
					if (classifyVO.getClassName() != null) {
						stat.bindString(4, classifyVO.getClassName());
					} else {
						stat.bindString(4, "-100");
					}

					if (classifyVO.getParentID() != null) {
						stat.bindString(5, classifyVO.getParentID());
					} else {
						// 顶级目录
						stat.bindString(5, "-100");
					}

					if (stat.executeInsert() < 0) {
						// leave the transaction unmarked so it is rolled back
						return false;
					}
				}
				stat.close();
				// Reached only after every row inserted, so the delete and all inserts commit
				// together.
				mDB.setTransactionSuccessful();
			} catch (Exception err) {
				LogUtils.uploadErrorLogInfo("ClassifyAdapter", "insertcarssifyTable", err);
				result = false;
			} finally {

				// endTransaction has its own try so a failure there is logged and reported as
				// false instead of escaping the method.
				try {
					if (mDB != null) {
						mDB.endTransaction();
					}
				} catch (Exception err) {
					LogUtils.uploadErrorLogInfo("ClassifyAdapter", "insertcarssifyTable", err);
					result = false;
				}
			}

		}
		return result;
	}

	/**
	 * 查询所有的大类信息
	 * 
	 * @return
	 */
	public List<ClassifyVO> selectBigData() {
		List<ClassifyVO> list = new ArrayList<ClassifyVO>();
		open();
		Cursor cursor = null;
		try {

			// DISTINCT on id and name collapses rows that share a category but differ in their
			// class columns, so each category appears once.
			cursor = mDB.rawQuery("SELECT DISTINCT id,name FROM "
					+ ConstantDB.CLASSIFY_LIST_TABLE_NAME, null);
			// An empty table gives an empty list; a query error is logged and the rows read so far
			// are returned.
			while (cursor.moveToNext()) {
				ClassifyVO vo = new ClassifyVO();
				vo.setId(cursor.getString(0));
				vo.setName(cursor.getString(1));
				list.add(vo);
			}
		} catch (Exception e) {
			LogUtils.uploadErrorLogInfo("ClassifyAdapter", "selectBigData", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
	}

	/**
	 * 查询所有的子类信息
	 * 
	 * @param id
	 * @return
	 */
	public List<ClassifyVO> selectTwoData(String id ) {
		List<ClassifyVO> list = new ArrayList<ClassifyVO>();
		open();
		Cursor cursor = null;
		try {
			// String.valueOf turns a null id into the text "null", which then matches no real id;
			// the classId test drops rows stored with the "-100" top-level marker.
			cursor = mDB.rawQuery("SELECT * FROM " + ConstantDB.CLASSIFY_LIST_TABLE_NAME + " where id = ?" + " and classId != -100 " , 
					new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				ClassifyVO vo = new ClassifyVO();
				// SELECT * returns _id first, so the stored columns are read from index 1 onward.
				vo.setId(cursor.getString(1));
				vo.setName(cursor.getString(2));
				vo.setClassId(cursor.getString(3));
				vo.setClassName(cursor.getString(4));
				vo.setParentID( cursor.getString(5));
				list.add(vo);

			}
		} catch (Exception e) {
			LogUtils.uploadErrorLogInfo("ClassifyAdapter", "selectTwoData", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
	}
}
