package com.pritenix.beautyofcar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tables have no references to each other, so the creation order below carries no constraint.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, ConstantDB.DB_NAME, null, ConstantDB.VERSION);
	}

	// One table adapter per helper, opened from several threads at login: one at a time, so onCreate runs once.
	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (DBHelper.class) {
			return super.getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ConstantDB.CARBRAND_SQL_TABLE);
		db.execSQL(ConstantDB.CLASSIFY_SQL_TABLE);
		db.execSQL(ConstantDB.WAREHOUSE_SQL_TABLE);
		db.execSQL(ConstantDB.SERVICE_CONSULTANT_TABLE);
		db.execSQL(ConstantDB.PROJECT_QUOTE_TABLE);
	}

	/**
	 * Upgrades add only projectquote. Its statement uses "if not exists", so running it on a
	 * database that already has the table does not fail.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(ConstantDB.PROJECT_QUOTE_TABLE);
	}
}
