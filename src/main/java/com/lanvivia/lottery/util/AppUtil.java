package com.lanvivia.lottery.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The helpers the lottery and the ad wall share: device and app facts, installed apps and
 * downloaded APKs, the servers' addresses (the wall's classes named it
 * com.lanvivia.lottery.common.AppUtil too; they import this one).
 */
public class AppUtil {

	public static final String sdkVersion = "1.0";
	/** The host app's id and user, as the lottery screen or the wall was opened with. */
	public static String appId, userId;
	/** The encrypted coin balance and the coins one bet costs, from the lottery server. */
	public static String coinBalance, coinPerBet;
	public static String lotteryTitle;
	/** The current round as the last config reply gave it (LotteryView.saveResponse). */
	public static String remainNum, cpNum, currentBatchCode, lastBatchCode, betCode, startBetTime, endBetTime, openTime;
	/** What a round field reads before any reply was saved: epoch-ms strings are "0". */
	public static String defaultBatchCode = "", defaultEndBetTime = "0", defaultStartBetTime = "0";
	public static final String DEFAULT_END_BET_TIME = "0", DEFAULT_LAST_BET_CODE = "", DEFAULT_LAST_BATCH_CODE = "",
			DEFAULT_CURRENT_BATCH_CODE = "";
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

	/**
	 * The MD5 of the text's UTF-8 bytes in lower-case hex: the wall's token and the lottery's
	 * signature.
	 */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean matches(String input, String regex) {
		return input != null && Pattern.compile(regex).matcher(input).matches();
	}

	/**
	 * {width, height} of the screen in pixels.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static SensorManager getSensorManager(Context context) {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static Vibrator getVibrator(Context context) {
		return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The text in the given colour; null stays null.
	 */
	public static CharSequence colorText(String text, int color) {
		if (text == null) {
			return null;
		}
		SpannableString colored = new SpannableString(text);
		colored.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return colored;
	}

	/**
	 * The phone bound to the lottery on this device ("" when none).
	 */
	public static String getPhone(Context context) {
		return context.getSharedPreferences("dev", Context.MODE_PRIVATE).getString("phone", "");
	}

	public static void savePhone(Context context, String phone) {
		context.getSharedPreferences("dev", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
	}

	public static void clearPhone(Context context) {
		context.getSharedPreferences("dev", Context.MODE_PRIVATE).edit().remove("phone").commit();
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
		return url != null && getApkFile(url).isFile();
	}

	public static void installApk(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(getApkFile(url)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
