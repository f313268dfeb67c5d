/*
 * Keeps one shared handle on the warhourse table of the app's SQLite database, which is opened
 * through DBHelper. insertListData replaces the whole table with a given list inside a single
 * transaction. selectData reads every row back into WareHouseVO objects. Both call open first, so
 * they still work after close has dropped the connection.
 */
package com.pritenix.beautyofcar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pritenix.beautyofcar.purchase.vo.WareHouseVO;
import com.pritenix.standard.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WareHouseDBAdapter {

	final static String LOG_TAG = "WareHouseDBAdapter";
	
	/**
	 * Created once by getInstance; the Context passed on any later call is ignored.
	 */
	private static WareHouseDBAdapter mInstance = null;
	private DBHelper mHelper = null;
	private SQLiteDatabase mDB = null;
	
	/**
	 * The writable database is opened here, so a new instance can be used without calling open.
	 */
	private WareHouseDBAdapter(Context ctx) {
		mHelper = new DBHelper(ctx);
		mDB = mHelper.getWritableDatabase();
	}

	
	public static WareHouseDBAdapter getInstance(Context ctx) {
		// Double-checked: the outer test skips locking once the instance exists, and the inner
		// test stops two threads that both saw null from each building an adapter.
		if (mInstance == null) {    
			synchronized (WareHouseDBAdapter.class) {
				if (mInstance == null) {
					mInstance = new WareHouseDBAdapter(ctx);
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
			// Setting the field to null is what lets open reopen the database later.
			mDB = null;
		}
	}
	
	public boolean insertListData(List<WareHouseVO> ls){
		boolean bRet = false;
		// A null list returns false before the database is touched; an empty list clears the table
		// and returns true.
		if(ls == null)
			return bRet;
		
		try {
			open();
			String sql = "insert into warhourse(warehouseid,warehouseName) values(?,?)";
	        SQLiteStatement stat = mDB.compileStatement(sql);
	        mDB.beginTransaction();
	        // The delete runs inside the transaction, so the old rows are gone only if the new
	        // list is committed.
	        mDB.delete("warhourse", null, null);
	        for(WareHouseVO vo:ls){
	        	stat.bindString(1, vo.getWarehouseid());
	        	stat.bindString(2, vo.getWarehouseName());
	        	// A negative row id ends the method early, and the finally block then ends the
	        	// transaction without setTransactionSuccessful, which rolls back the delete and
	        	// the earlier inserts.
	        	if(stat.executeInsert() < 0){
	        		return bRet;
	        	}
	        }
	        stat.close();
	        mDB.setTransactionSuccessful();
	        bRet = true;
		} catch (Exception e) {
			LogUtils.uploadErrorLogInfo(LOG_TAG,"insertListData",e);
		}finally{
			try{
				if (mDB != null) {
					mDB.endTransaction();
				}
			}catch(Exception e){
				LogUtils.uploadErrorLogInfo(LOG_TAG,"insertListData",e);
				// a failed endTransaction always reports failure
				return false;
			}
		}
		
		return bRet;
	}
	
	public List<WareHouseVO> selectData(){
		List<WareHouseVO> list = new ArrayList<WareHouseVO>();
		open();
		Cursor cursor = null;
		try {
			cursor = mDB.rawQuery("SELECT * FROM warhourse", null);
			while (cursor.moveToNext()) {
				WareHouseVO vo = new WareHouseVO();
				// Values are read by column position, 1 and 2, not by name, so they depend on the
				// column order of the warhourse table.
				vo.setWarehouseid(cursor.getString(1));
				vo.setWarehouseName(cursor.getString(2));
				list.add(vo);
			}
        }catch(Exception e){
        	// On a query error the rows read so far are still returned; the result is never null.
        	LogUtils.uploadErrorLogInfo(LOG_TAG,"selectData",e);
        }finally{
        	if (cursor != null) {
    			cursor.close();
    		}
        }
		
		return list;
	}
	
}
