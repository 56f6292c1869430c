/*
 * Static helpers shared by the wall. init fills the device fields once; wallUrl and the charge
 * query send those fields to server; start launches other apps in a new task; requestCharge, save,
 * get and copy do the blocking network and file work. Worker-thread code reaches the UI only by
 * posting to AppOfferActivity.handler, as toast and the installer launch do.
 */
package com.obnovex.appoffer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 积分墙的设备信息、服务器地址、交给其他应用的跳转，以及计费的apk下载。
 */
class AppOfferUtil {

	static final String server = "http://wall.appoffer.example/appoffer";
	/**
	 * Downloaded APKs, saved images and the feedback template are all stored under this directory
	 * on external storage.
	 */
	static String basePath = Environment.getExternalStorageDirectory().getPath() + "/appoffer/";
	/**
	 * These fields are empty until init runs, so URLs built before then carry empty pid and
	 * deviceid values.
	 */
	static String pid = "", mac = "", deviceId = "", simOperator = "", androidVersion = Build.VERSION.RELEASE;
	static String channel = "default";

	static void init(Context context, String appId) {
		pid = appId;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id becomes an empty string, so string concatenation adds nothing instead
		// of the text "null".
		deviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId();
		simOperator = tm.getSimOperator();
		mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	/**
	 * 本应用和本设备的墙页面地址。
	 */
	static String wallUrl() {
		return server + "/wall.html?pid=" + pid + "&deviceid=" + deviceId;
	}

	/**
	 * url是否在墙服务器上：设备信息只发给它，页面回调的下载地址也只取它上面的。
	 */
	static boolean onServer(String url) {
		return url.startsWith(server + "/");
	}

	static void openMedia(Context context, String url) {
		// Only a .mp3 or .wav ending is treated as audio; every other link, for example one ending
		// in .mp4, opens as video.
		String type = url.endsWith(".mp3") || url.endsWith(".wav") ? "audio/*" : "video/*";
		start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type));
	}

	static void callTel(Context context, String url) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
	}

	static void sendSms(Context context, String url) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
	}

	static void openMarket(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	static void sendMail(Context context, String url) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
	}

	static void start(Context context, Intent intent) {
		// Needed because context may be the application context rather than an activity, and
		// starting an activity from such a context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * pkg在用户应用中时返回"已安装"，否则返回广告的下载文字。
	 */
	static String matchInstalledApp(List<ApplicationInfo> apps, PackageManager pm, String pkg, String downLabel) {
		for (ApplicationInfo app : apps) {
			// The package names must match exactly, and the first match ends the scan.
			if (app.packageName.equals(pkg)) {
				return "已安装";
			}
		}
		return downLabel;
	}

	/**
	 * 下载url处的apk，把计费内容（类型、广告位置、包名、mt、是否墙上的广告）告诉墙服务器，然后打开安装界面。
	 * 在后台线程中运行。
	 */
	static void requestCharge(final Context context, String name, String url, String pck, String type, int downType,
			String downLabel, boolean offer, int mt, int offerPos, int notifyId) {
		// The file name is the URL's last path segment, so a link ending in /game.apk is saved as
		// basePath plus download/game.apk, and two links with the same last segment share one
		// file.
		final File file = new File(basePath + "download/" + url.substring(url.lastIndexOf('/') + 1));
		try {
			// The charge request is sent only after the whole APK is saved; a failure in either
			// step deletes the file and skips the installer.
			save(url, file);
			get(server + "/charge?pid=" + pid + "&deviceid=" + deviceId + "&type=" + type + "&pos=" + offerPos
					+ "&pkg=" + URLEncoder.encode(pck, "UTF-8") + "&mt=" + mt + "&offer=" + (offer ? 1 : 0));
		} catch (Exception e) {
			file.delete();
			toast(context, name + "下载失败");
			return;
		}
		// Starts the installer on the main thread through the shared handler.
		AppOfferActivity.handler.post(new Runnable() {
			public void run() {
				start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive"));
			}
		});
	}

	static void toast(final Context context, final String text) {
		AppOfferActivity.handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 不读取应答的GET请求；服务器不返回200时抛出异常。
	 */
	static void get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode sends the request and waits for the reply, so this call blocks and
			// must stay off the main thread.
			if (conn.getResponseCode() != 200) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
		} finally {
			conn.disconnect();
		}
	}

	static void save(String url, File file) throws Exception {
		// Parent folders are created first so that FileOutputStream can open the file.
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != 200) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			copy(conn.getInputStream(), new FileOutputStream(file));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Closes both streams after copying, so callers must not use them again afterwards.
	 */
	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}
}
