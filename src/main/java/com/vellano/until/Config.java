/*
 * Holds static settings shared across the app: the server base URL, a network timeout, offer type
 * names, broadcast action strings, a page size and two storage-path helpers. Every field except
 * mUrl is a mutable static, so a change made anywhere applies to the whole process.
 */
package com.vellano.until;

import android.content.Context;
import android.os.Environment;

public class Config {
	/**
	 * Base URL that endpoint names are appended to; DownUntil posts to mUrl + "downfinish".
	 */
	public static final String mUrl = "http://app.appserver.example/client/";
	/**
	 * Milliseconds; DownUntil uses it as both the connect and the read timeout.
	 */
	public static int mOutTime = 15000;
	
	public static String type_huodong = "huodong";
	public static String type_jingling = "jingling";
	public static String type_regist = "regist";
	public static String type_web = "webview";
	public static String type_sign = "sign";
	public static String type_apksign = "apksign";
	public static String type_mumayi = "mumayi";
	public static String type_xiaomai = "xiaomai";
	public static String type_anwo = "anwo";
	public static String type_mopan = "mopan";
	public static String type_newuser = "newuser";
	public static String type_newuser1 = "newuser1";
	public static String type_dianle = "dianle";
	public static String type_tianma = "tianma"; 
	public static String type_youmi = "youmi";
	public static String type_qumi = "qumi";
	public static String type_beiduo = "beiduo";
	public static String type_midi = "midi";
	public static String type_yinggao = "yinggao";
	public static String type_sina = "sina";
	public static String type_4399 = "4399";
	public static String type_limei = "limei";
	public static String type_kuguo = "kuguo";
	public static String type_shouxin = "shouxin";
	public static String type_juzi = "juzi";
	public static String type_yeguo = "yeguo";
	public static String type_zhimeng = "zhimeng";
	public static String type_adview = "adview";
	public static String type_wanpu = "wanpu";
	public static String type_yjf = "yijifen";
	
	public static String last = "";

	public static String checkboradcast = "com.jingling.checkboradcast";
	/**
	 * Action DownUntil broadcasts with a "type" extra: 1 progress with "size", 0 verified, -1
	 * failure or checksum mismatch, -2 already downloading, -3 file already present.
	 */
	public static String signboradcast = "com.jingling.signboradcast";
	public static String signapks = "com.jingling.signapks";
	/** Signature permission that a sender of checkboradcast must hold below API 33. */
	public static String broadcastpermission = "com.vellano.permission.BROADCAST";
	public static int pagesize = 20; 
	
	/**
	 * Returns the hidden ".zjjl" directory on external storage when it is mounted, and the app
	 * cache directory otherwise. It does not create the directory; DownUntil calls mkdirs itself.
	 */
	public static String getSDCardPath(Context meContext) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			return Environment.getExternalStorageDirectory().getAbsolutePath()+"/.zjjl";
			} else {
				return meContext.getCacheDir().getAbsolutePath();
			} 
	}
	/**
	 * Same fallback rule as getSDCardPath, but with a ".android" directory.
	 */
	public static String getSystemPath(Context meContext){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			return Environment.getExternalStorageDirectory().getAbsolutePath()+"/.android";
			} else {
				return meContext.getCacheDir().getAbsolutePath();
			}
	}
}
