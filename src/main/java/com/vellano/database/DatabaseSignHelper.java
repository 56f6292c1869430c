/*
 * Creates and upgrades the SQLite database for sign-in tasks: one table keyed by adid, with names
 * and version taken from SignTable. DbUntil uses it to track which ads still wait for a sign-in
 * check.
 */
package com.vellano.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseSignHelper extends SQLiteOpenHelper {
	public DatabaseSignHelper(Context context){
		super(context, SignTable.DB_NAME, null, SignTable.DB_VERSION);
	}
	public void onCreate(SQLiteDatabase db){
		// type holds 0 while a sign-in is pending and 1 once done. time is stored as epoch
		// milliseconds in a TEXT column and parsed back with Long.valueOf.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SignTable.TB_NAME + " (" +
				SignTable.adid+ " TEXT PRIMARY KEY," +
				SignTable.pkgName+" TEXT ," +
				SignTable.url+" TEXT ," + 
				SignTable.position+" INTEGER ," +
				SignTable.type+" INTEGER ," +
				SignTable.sort + " INTEGER ," +
				SignTable.time+" TEXT )");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SignTable.TB_NAME);
		onCreate(db);
	}
}
