/*
 * Runs each APK download on its own thread and reports back on the main thread. onStartCommand
 * rejects a package already in downloading, broadcasts the start and launches a thread that calls
 * fetch; the result is posted through handler, which then sends report code 2 on success,
 * broadcasts the outcome and opens the installer. The receiver registered in onCreate and removed
 * in onDestroy watches for added packages and sends report code 3 for any package AppInstallHelper
 * holds an ad for.
 */
package com.lanvivia.wall.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.wall.AdWallRTBView;
import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;
import com.lanvivia.wall.bean.DownAppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an ad's APK (extras adview_url, applyAdBean, dAppInfo), reports its completion, opens
 * the installer, and reports the install when the package arrives. Each
 * change of state goes out as the broadcast ACTION_STATE with extras "pkg" and "state" (1
 * downloading, 2 failed, 3 complete).
 */
public class DownloadService extends Service {

	/**
	 * Receivers must filter on this action; state() limits each broadcast to this app's own
	 * package.
	 */
	public static final String ACTION_STATE = "com.lanvivia.wall.DOWNLOAD_STATE";
	/** The packages being downloaded now. */
	public static final Set<String> downloading = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For ACTION_PACKAGE_ADDED the data is a package: URI, so its scheme-specific part is
			// the bare package name.
			String pkg = intent.getData().getSchemeSpecificPart();
			AdsBean ad = AppInstallHelper.getAdsBean(pkg);
			// Installs of packages the wall never stored an ad for are ignored.
			if (ad != null) {
				AdWallRTBView.reportAppDownload(context, 3, ad, AppInstallHelper.getApplyAdBean(pkg), null, null);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A sticky restart delivers a null intent, and then there is nothing to download.
			return START_STICKY;
		}
		final String url = intent.getStringExtra("adview_url");
		final ApplyAdBean apply = (ApplyAdBean) intent.getSerializableExtra("applyAdBean");
		final DownAppInfo info = (DownAppInfo) intent.getSerializableExtra("dAppInfo");
		// add returns false when the package is already in the set, so a second request for the
		// same package only shows a toast while the first download continues. The lock is needed
		// because the worker thread removes entries from the same set.
		synchronized (downloading) {
			if (!downloading.add(info.getBundleId())) {
				Toast.makeText(this, info.getAppName() + "正在下载", Toast.LENGTH_SHORT).show();
				return START_STICKY;
			}
		}
		state(info.getBundleId(), 1);
		Toast.makeText(this, "开始下载" + info.getAppName(), Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread because fetch blocks on the network and the disk.
				final boolean done = fetch(url);
				synchronized (downloading) {
					// Removed before the result is posted, so a new request for the package can
					// start as soon as this download has ended, whether it succeeded or failed.
					downloading.remove(info.getBundleId());
				}
				// Posted to the main looper because the toasts and the installer launch run there.
				handler.post(new Runnable() {
					public void run() {
						if (done) {
							AdWallRTBView.reportAppDownload(DownloadService.this, 2, info.getAdsBean(), apply, null, null);
							state(info.getBundleId(), 3);
							AppUtil.installApk(DownloadService.this, url);
						} else {
							state(info.getBundleId(), 2);
							Toast.makeText(DownloadService.this, info.getAppName() + "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
		return START_STICKY;
	}

	void state(String pkg, int state) {
		sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()).putExtra("pkg", pkg).putExtra("state", state));
	}

	/**
	 * Saves the link's body as the ad's APK file; a partial file is removed.
	 */
	static boolean fetch(String url) {
		File file = AppUtil.getApkFile(url);
		// Bytes go to a .part file first and are renamed only after the whole body is written, so
		// the APK's own name never points at a half file; for app.apk the temporary file is
		// app.apk.part.
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 20000 ms, that is 20 seconds, for connecting and for each read.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200, redirects included, counts as a failure.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			return part.renameTo(file);
		} catch (Exception e) {
			AppUtil.logError("download " + url, e);
			part.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
