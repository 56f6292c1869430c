/*
 * Names the sign-in database file, version, table and columns used by DatabaseSignHelper and
 * DbUntil; a type of 0 marks a pending sign-in and 1 a finished one.
 */
package com.vellano.database;

public class SignTable {
	public static final String DB_NAME = "sign_log.db";
	public static final int DB_VERSION = 1;
	public static final String TB_NAME = "sign_log";

	public static final String adid = "adid";
	public static final String pkgName = "pkgname";
	public static final String type = "type";
	public static final String url="url";
	public static final String position="positon";
	public static final String sort="sort";
	public static final String time="time";
}
