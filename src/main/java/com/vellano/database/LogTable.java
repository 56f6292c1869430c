/*
 * Names the download-log database file, version, table and columns, plus the status values a row
 * passes through. These are LOG_DOWN after StartDown, LOG_DOWNFINISH after DownFinish,
 * LOG_CHECKING after InstallFinish, LOG_REDAY after CheckFinish, and LOG_FINISH once sendLogs has
 * posted it.
 */
package com.vellano.database;

public class LogTable {
	
	public static final String DB_NAME = "down_log.db";
	/**
	 * Raising this makes DatabaseHelper.onUpgrade drop and recreate the table.
	 */
	public static final int DB_VERSION = 2;
	public static final String TB_NAME = "down_log";

	public static final String adid = "adid";
	public static final String appName = "appname";
	public static final String type = "type";
	public static final String pkgName = "pkgname";
	public static final String pkgMD5 = "pgmd5";
	public static final String status = "status";
	public static final String createtime = "createtime";
	public static final String url="url";
	public static final String point="point";
	
	public static final String LOG_DOWN = "0"; 				// download checking
	public static final String LOG_DOWNFINISH = "1";		// download finish,install checking
	public static final String LOG_REDAY = "2";				// checking finish
	public static final String LOG_FINISH = "3";			// post finish
	/**
	 * Statuses are stored as text, and the numbers do not follow the lifecycle order: checking
	 * (-1) comes between 1 and 2.
	 */
	public static final String LOG_CHECKING = "-1"; 		// checking

}
