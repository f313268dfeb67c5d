/*
 * Stores and reads car-brand rows in the local carBrand SQLite table through one shared instance.
 * getInstance builds the instance once and opens a writable database from DBHelper; the database
 * stays open because close() does nothing. insertToCarBrandTable replaces the whole table inside
 * one transaction, and the query methods map rows to ItemCarBrandVO by column position. Each data
 * method calls open() first, which reopens the database only when the field is null.
 */
package com.pritenix.beautyofcar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.standard.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CarBrandAdapter implements CarBrandImp {

    static final String LOG_TAG = "CarBrandAdapter";
    private DBHelper mHelper = null;
    private SQLiteDatabase mDB = null;
    /**
     * Created lazily by getInstance with double-checked locking on the class. The Context from the
     * first caller builds DBHelper, and later calls ignore their argument.
     */
    private static CarBrandAdapter mInstance;

    private CarBrandAdapter(Context context) {
        mHelper = new DBHelper(context);
        mDB = mHelper.getWritableDatabase();
    }

    public static CarBrandAdapter getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CarBrandAdapter.class) {
                if (mInstance == null) {
                    mInstance = new CarBrandAdapter(context);
                }
            }
        }
        return mInstance;
    }

    public void open() {
        if (null == mDB) {
            mDB = mHelper.getWritableDatabase();
        }
    }

    /**
     * Does nothing, so the database opened in the constructor stays open for the life of the
     * instance.
     */
    public void close() {
    }

    @Override
    public boolean insertToCarBrandTable(List<ItemCarBrandVO> list) {
        boolean result = false;
        try {
            open();
            String insertSql = "insert into carBrand(id, brandName, brandCode, brandImg, remark, createTime) values(?,?,?,?,?,?)";
            // Compiled once and rebound for every row in the loop.
            SQLiteStatement insertStmt = mDB.compileStatement(insertSql);
            mDB.beginTransaction();
            // Clearing the table inside the transaction means the old rows come back if any later
            // step fails.
            mDB.delete("carBrand", null, null);

            for (ItemCarBrandVO carBrandVO : list) {
                // The numeric id is stored as text; the query methods parse it back with
                // Integer.valueOf.
                insertStmt.bindString(1, carBrandVO.getId() + "");
                // A null value in any bound field makes bindString throw. The catch below then
                // handles it, and the whole replacement is rolled back.
                insertStmt.bindString(2, carBrandVO.getBrandName());
                insertStmt.bindString(3, carBrandVO.getBrandCode());
                insertStmt.bindString(4, carBrandVO.getBrandImg());
                // The remark column is filled from getCommon, and queryCarBrandByRemark later
                // matches against it.
                insertStmt.bindString(5, carBrandVO.getCommon());
                insertStmt.bindString(6, carBrandVO.getCreateTime());
                // Returning here skips setTransactionSuccessful, so endTransaction in finally
                // rolls back the delete and every inserted row, and the method reports false.
                if (insertStmt.executeInsert() < 0) {
                    return false;
                }
            }
            mDB.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "insertToCarBrandTable", e);
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (null != mDB) {
                    // Commits only when setTransactionSuccessful was reached; otherwise the table
                    // keeps its previous contents. A failure while ending the transaction also
                    // turns the result to false.
                    mDB.endTransaction();
                }
            } catch (Exception e) {
                result = false;
                LogUtils.uploadErrorLogInfo(LOG_TAG, "insertToCarBrandTable", e);
            }
        }
        return result;
    }

    @Override
    public List<ItemCarBrandVO> queryAllCarBrandTable() {
        List<ItemCarBrandVO> list = new ArrayList<>();
        Cursor cursor = null;
        open();
        try {
            // Columns are read by positions 1 to 6, skipping column 0, so the positions must
            // follow the column layout that DBHelper creates for carBrand.
            cursor = mDB.rawQuery("select * from carBrand", null);
            while (cursor.moveToNext()) {
                ItemCarBrandVO carBrandVO = new ItemCarBrandVO();
                // A null or non-numeric id makes Integer.valueOf throw; the catch then returns
                // only the rows read before that row.
                carBrandVO.setId(Integer.valueOf(cursor.getString(1)));
                carBrandVO.setBrandName(cursor.getString(2));
                carBrandVO.setBrandCode(cursor.getString(3));
                carBrandVO.setBrandImg(cursor.getString(4));
                carBrandVO.setCommon(cursor.getString(5));
                carBrandVO.setCreateTime(cursor.getString(6));
                list.add(carBrandVO);
            }
        } catch (Exception e) {
            // Unlike the other queries, this failure is printed to standard output instead of
            // being passed to LogUtils.
            System.out.println("queryAllCarBrandTable:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            close();
        }
        return list;
    }

    @Override
    public ItemCarBrandVO querySingleCarBrandTable(String id) {
        ItemCarBrandVO carBrandVO = null;
        Cursor cursor = null;
        open();
        try {
            cursor = mDB.rawQuery("select * from carBrand where id  = ?", new String[]{String.valueOf(id)});
            // Only the first matching row is used. Null is returned when no row matches or reading
            // fails.
            if (cursor.moveToNext()) {
                carBrandVO = new ItemCarBrandVO();
                carBrandVO.setId(Integer.valueOf(cursor.getString(1)));
                carBrandVO.setBrandName(cursor.getString(2));
                carBrandVO.setBrandCode(cursor.getString(3));
                carBrandVO.setBrandImg(cursor.getString(4));
                carBrandVO.setCommon(cursor.getString(5));
                carBrandVO.setCreateTime(cursor.getString(6));
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "querySingleCarBrandTable", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            close();
        }
        return carBrandVO;
    }

    /**
     * Not part of CarBrandImp. Returns null for an empty remark and an empty list when nothing
     * matches. remark must not be null, since isEmpty is called on it directly.
     */
    public List<ItemCarBrandVO> queryCarBrandByRemark(String remark) {
        List<ItemCarBrandVO> list = null;
        if (!remark.isEmpty()) {
            list = new ArrayList<>();
            Cursor cursor = null;
            open();
            try {
                cursor = mDB.rawQuery("select * from carBrand where remark  = ?", new String[]{remark});
                while (cursor.moveToNext()) {
                    ItemCarBrandVO carBrandVO = new ItemCarBrandVO();
                    carBrandVO.setId(Integer.valueOf(cursor.getString(1)));
                    carBrandVO.setBrandName(cursor.getString(2));
                    carBrandVO.setBrandCode(cursor.getString(3));
                    carBrandVO.setBrandImg(cursor.getString(4));
                    carBrandVO.setCommon(cursor.getString(5));
                    carBrandVO.setCreateTime(cursor.getString(6));
                    list.add(carBrandVO);
                }
            } catch (Exception e) {
                LogUtils.uploadErrorLogInfo(LOG_TAG, "queryCarBrandByRemark", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                close();
            }
        }
        return list;
    }
}
