package com.lanvivia.lottery.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The helpers the lottery and the ad wall share: device and app facts, installed apps and
 * downloaded APKs, the servers' addresses. The wall reaches the same class as
 * com.lanvivia.lottery.common.AppUtil.
 */
public class AppUtil {

	public static final String sdkVersion = "1.0";
	/** The host app's id and user, as the lottery screen or the wall was opened with. */
	public static String appId, userId;
	public static boolean logMode = false;

	/** The ad server: the ad list, the reports and the score API. */
	public static final String adServer = "http://api.adwall.example/adwall";
	public static final String adListUrl = adServer + "/ads";
	public static final String reportClickUrl = adServer + "/report/click";
	public static final String reportImpressionUrl = adServer + "/report/impression";
	public static final String reportDownloadStartUrl = adServer + "/report/downstart";
	public static final String reportDownloadCompleteUrl = adServer + "/report/downfinish";
	public static final String reportInstallUrl = adServer + "/report/install";
	public static final String reportOpenUrl = adServer + "/report/open";
	public static final String queryUrl = adServer + "/score/query";
	public static final String consumeUrl = adServer + "/score/consume";

	public static void log(String msg) {
		if (logMode) {
			Log.d("lanvivia", msg);
		}
	}

	public static void logError(String msg, Exception e) {
		Log.e("lanvivia", msg, e);
	}

	public static boolean matches(String input, String regex) {
		return input != null && Pattern.compile(regex).matcher(input).matches();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getChannel() {
		return "default";
	}

	/**
	 * A random id made once per install and kept in the "dev" preferences.
	 */
	public static String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("dev", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDevType() {
		return Build.MODEL;
	}

	public static String getDevBrand() {
		return Build.BRAND;
	}

	public static String getServiceProvider(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
	}

	/**
	 * "pad" on a large screen, else "phone".
	 */
	public static String getDevUse(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
	}

	/**
	 * Whole scores without decimals: 120.0 shows "120", 12.5 shows "12.5".
	 */
	public static String formatScore(double score) {
		return score == Math.floor(score) ? String.valueOf((long) score) : String.valueOf(score);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName.trim(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName.trim());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Where an ad's APK is saved: the last part of its link under the wall's download folder.
	 */
	public static File getApkFile(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(Environment.getExternalStorageDirectory(), "adwall/" + name);
	}

	public static boolean isApkDownloaded(String url) {
		return url != null && getApkFile(url).length() > 0;
	}

	public static void installApk(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(getApkFile(url)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
