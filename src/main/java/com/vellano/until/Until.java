/*
 * Static and instance helpers around one Context: string checks and logging, modal dialogs that
 * report through ICallback, small text files under Config.getSystemPath, device and package info,
 * and the APK flow. In that flow ishasfile or DownAPK looks for, or fetches, a package named by
 * its pgmd5 query parameter into Config.getSDCardPath and checks the file's MD5 against that name.
 * installPackage then passes it to the system installer and startPackage launches it. DownAPK uses
 * the shared DownUntil.downing set so that one URL is not downloaded twice at once.
 */
package com.vellano.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vellano.callback.ICallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

/**
 * 工具类：设备信息、对话框、文件读写、安装包的下载安装与启动
 */
public class Until {
	/**
	 * The instance methods use this Context for system services and the package manager.
	 */
	Context mContext;

	public Until(Context context) {
		mContext = context;
	}

	public static boolean StrIsNull(String str) {
		// Only null and length 0 count as empty; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	public static void Log(String msg) {
		Log.i("vellano", String.valueOf(msg));
	}

	public static void ShowDialogOneButton(Context context, String title, String msg, String btnText,
			final ICallback callback) {
		// Not cancelable, so back cannot close it; the button is the only way out and always runs
		// the callback when one is given.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null)
							callback.onFlishOnclik();
					}
				}).show();
	}

	/**
	 * text1 runs callback1 and text2 runs callback2; a null callback only closes the dialog.
	 */
	public static void ShowDialogTwoButton(Context context, String title, String msg, String text1,
			String text2, final ICallback callback1, final ICallback callback2) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(text1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback1 != null)
							callback1.onFlishOnclik();
					}
				}).setNegativeButton(text2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback2 != null)
							callback2.onFlishOnclik();
					}
				}).show();
	}

	/**
	 * Files kept outside the app's data (Config.getSystemPath), so they outlive a data wipe.
	 * Returns null when the file does not exist.
	 */
	public static String readFileSystem(Context context, String name) {
		File file = new File(Config.getSystemPath(context), name);
		if (!file.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			// The whole file is read into one array. The loop is needed because read may return
			// fewer bytes than asked; if the file shrinks, only the bytes read are decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void writeFileSystem(Context context, String name, String value) {
		// Replaces the whole file instead of appending.
		write(context, name, value, false);
	}

	/**
	 * Appends one line to the file, so readFileSystem returns every value written.
	 */
	public static void writelog(Context context, String name, String value) {
		write(context, name, value + "\n", true);
	}

	private static void write(Context context, String name, String value, boolean append) {
		try {
			File dir = new File(Config.getSystemPath(context));
			// Creates the folder on first use. Errors are printed and swallowed, so callers get no
			// sign of a failed write.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name), append);
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getSysDate(String format) {
		// A new default-locale formatter on each call; "HH:mm:ss" gives a time such as 14:05:09.
		return new SimpleDateFormat(format).format(new Date());
	}

	public static String getFileMD5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each byte is masked to 0..255 and printed as two lowercase hex digits. This
				// gives a 32-character string that DownAPK compares with pgmd5.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On error the empty string cannot equal a real pgmd5, so a file that cannot be read fails
		// the check.
		return "";
	}

	/**
	 * Hands the link to the browser, which downloads it.
	 */
	public static void startdown(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the Context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// A null id or a refused permission both give "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			// the phone permission is denied
			return "";
		}
	}

	public String getIMSI() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getMetaData(String key) {
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			// Any meta-data type, such as a number or boolean, is returned as text; a missing key
			// gives "".
			if (info.metaData != null && info.metaData.get(key) != null)
				return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getAppVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public int getAppVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for a version that could not be read.
			return 0;
		}
	}

	/**
	 * The channel of the installed package is written in its zip comment; "" when there is none.
	 */
	public String getzip(String apkPath) {
		try {
			ZipFile zip = new ZipFile(apkPath);
			String comment = zip.getComment();
			zip.close();
			// Trimmed so spaces or line breaks around the comment do not become part of the value.
			return comment == null ? "" : comment.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isApkAvailable(String pkg) {
		if (StrIsNull(pkg))
			return false;
		try {
			// An uninstalled package throws NameNotFoundException, which gives false.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(pkg, 0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * An app that was installed before leaves its folder (adPath, on the SD card) behind.
	 */
	public boolean isPackageHaveInstalled(String adPath) {
		return !StrIsNull(adPath)
				&& new File(Environment.getExternalStorageDirectory(), adPath).exists();
	}

	/**
	 * Whether the url's package (pgmd5.apk) is already downloaded.
	 */
	public boolean ishasfile(String url) {
		// A URL without the pgmd5 parameter always gives false.
		String md5 = Uri.parse(url).getQueryParameter("pgmd5");
		return md5 != null && new File(Config.getSDCardPath(mContext), md5 + ".apk").exists();
	}

	public void installPackage(String filename) {
		installPackage(new File(Config.getSDCardPath(mContext), filename));
	}

	public void installPackage(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type is what routes the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void startPackage(String pkg) {
		// Null when the package is not installed or has no launcher activity, and then nothing
		// starts.
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Downloads url to pgmd5.apk on the calling thread and reports to h with obj = url: what 1
	 * with arg1 the percent, 0 done, -1 failed, -2 already downloading, -3 already there.
	 */
	public void DownAPK(String url, Handler h) {
		String pgmd5 = Uri.parse(url).getQueryParameter("pgmd5");
		File downdir = new File(Config.getSDCardPath(mContext));
		downdir.mkdirs();
		File apk = new File(downdir, pgmd5 + ".apk");
		// A finished file is reported as -3 before the URL is claimed, so nothing is downloaded
		// again.
		if (apk.exists()) {
			send(h, -3, 0, url);
			return;
		}
		// Check and add happen under one lock, so two threads cannot both start the same URL.
		synchronized (DownUntil.downing) {
			if (DownUntil.downing.contains(url)) {
				send(h, -2, 0, url);
				return;
			}
			DownUntil.downing.add(url);
		}
		// Data goes to a .tmp file and becomes .apk only after the MD5 check, so ishasfile and the
		// -3 check never see a partial package.
		File part = new File(downdir, pgmd5 + ".tmp");
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(Config.mOutTime);
			conn.setReadTimeout(Config.mOutTime);
			int fileSize = conn.getContentLength();
			// Without a content length no percentage can be worked out, so the download counts as
			// failed.
			if (fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(part);
			byte[] buf = new byte[1024];
			int done = 0, last = -1, n;
			while ((n = is.read(buf)) != -1) {
				fos.write(buf, 0, n);
				done += n;
				// The long product avoids int overflow: 31,457,280 bytes × 100 is over 2^31, but
				// done/fileSize of 30 MB/60 MB still gives 50. Progress is sent only when the
				// percent rises, so at most 101 messages go out.
				int per = (int) (done * 100L / fileSize);
				if (per > last) {
					last = per;
					send(h, 1, per, url);
				}
			}
			fos.close();
			is.close();
			// The rename runs only after the MD5 matches. A mismatch or a failed rename deletes
			// the temp file and reports -1.
			if (getFileMD5(part).equals(pgmd5) && part.renameTo(apk)) {
				send(h, 0, 100, url);
			} else {
				part.delete();
				send(h, -1, 0, url);
			}
		} catch (Exception e) {
			part.delete();
			Log.i("vellano", "download failed: " + url, e);
			send(h, -1, 0, url);
		}
		// Released after both success and failure, so the URL can be tried again later.
		synchronized (DownUntil.downing) {
			DownUntil.downing.remove(url);
		}
	}

	private static void send(Handler h, int what, int arg1, String url) {
		// Packs what, arg1, arg2 = 0 and the url as obj, then queues the message on h's thread.
		Message.obtain(h, what, arg1, 0, url).sendToTarget();
	}
}
