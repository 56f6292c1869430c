/*
 * Creates and upgrades the SQLite database that holds the ad download log: one table keyed by
 * adid. The file name, version, table and column names come from LogTable, and DbUntil reads and
 * writes the rows through this helper.
 */
package com.vellano.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context){
		super(context, LogTable.DB_NAME, null, LogTable.DB_VERSION);
	}
	public void onCreate(SQLiteDatabase db){
		// adid is the primary key, so DbUntil's replace calls overwrite an existing row with the
		// same adid instead of adding a second one.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LogTable.TB_NAME + " (" +
				LogTable.adid+ " TEXT PRIMARY KEY," + 
				LogTable.appName+" TEXT ," +
				LogTable.type+" TEXT ," +
				LogTable.pkgName+" TEXT," +
				LogTable.pkgMD5+" TEXT," +
				LogTable.point+" TEXT," + 
				LogTable.url+" TEXT," + 
				LogTable.status + " INTEGER," +
				LogTable.createtime+" TEXT )");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the whole log table and recreates it empty, so all existing
		// rows are discarded rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS " + LogTable.TB_NAME);
		onCreate(db);
	}
}
