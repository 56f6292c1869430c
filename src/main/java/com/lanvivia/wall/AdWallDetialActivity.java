/*
 * Shows one wall ad and keeps its action button in step with the app's state. onCreate reads the
 * ad from the intent, builds the views in code, registers for DownloadService state broadcasts and
 * fetches the icon on a worker thread. The receiver and onResume both hand a state to
 * ButtonTextUpdater, and onResume sets 立即打开 itself once the package is installed. The receiver
 * registered in onCreate is unregistered in onDestroy, so the two must stay paired.
 */
package com.lanvivia.wall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;
import com.lanvivia.wall.utils.DownloadService;

import java.io.InputStream;
import java.net.URL;

/**
 * One ad (extras adsBean, applyAdBean, bgcolor, sdkType): icon, name, reward and description, and
 * the button that downloads, installs or opens the app; its text follows the download.
 */
public class AdWallDetialActivity extends Activity {

	Button downloadButton;
	View seeOtherButton;
	ImageView icon;
	int sdkType;
	AdsBean adsBean;
	ApplyAdBean applyAdBean;
	String packageName;

	/**
	 * Broadcasts carry the state of every download. Only those whose pkg equals this ad's trimmed
	 * package name reach the button, and a missing state extra counts as 2.
	 */
	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (packageName.equals(intent.getStringExtra("pkg"))) {
				runOnUiThread(new ButtonTextUpdater(AdWallDetialActivity.this, intent.getIntExtra("state", 2)));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		adsBean = (AdsBean) intent.getSerializableExtra("adsBean");
		applyAdBean = (ApplyAdBean) intent.getSerializableExtra("applyAdBean");
		sdkType = intent.getIntExtra("sdkType", 2);
		// Trimmed once here, because the receiver's match and the install and download checks all
		// compare against this exact string.
		packageName = adsBean.getdPackageName().trim();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		root.setBackgroundColor(Color.WHITE);
		TextView top = new TextView(this);
		top.setBackgroundColor(intent.getIntExtra("bgcolor", Color.GRAY));
		top.setTextColor(Color.WHITE);
		top.setText("应用详情");
		root.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		icon = new ImageView(this);
		icon.setId(30001);
		root.addView(icon, new LinearLayout.LayoutParams(144, 144));
		root.addView(label(30002, adsBean.getdAppName()));
		root.addView(label(30003, "+" + adsBean.getPoints() + adsBean.getMonetary_unit()));
		root.addView(label(30004, adsBean.getdAppDesc()));
		downloadButton = new Button(this);
		downloadButton.setId(30005);
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		root.addView(downloadButton);
		seeOtherButton = new Button(this);
		seeOtherButton.setId(30006);
		((Button) seeOtherButton).setText("看看其他");
		seeOtherButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(seeOtherButton);
		setContentView(root);

		registerReceiver(stateReceiver, new IntentFilter(DownloadService.ACTION_STATE));
		loadIcon(adsBean.getdAppIcon(), new IconLoadHandler(this));
	}

	/**
	 * Fetches an ad's icon off the main thread and hands the bitmap to the handler as message 0.
	 */
	static void loadIcon(final String url, final Handler handler) {
		// The bitmap goes through the handler so that only the handler's thread touches views. If
		// decoding fails, the message carries null. On an exception, such as a bad URL or no
		// network, no message is sent and the failure is only logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					handler.obtainMessage(0, BitmapFactory.decodeStream(in)).sendToTarget();
					in.close();
				} catch (Exception e) {
					AppUtil.logError("icon", e);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked on every resume, so coming back from an installer or from the app
		// updates the button without a broadcast. Otherwise the state is 1 while the package is in
		// DownloadService.downloading, else 2, and a run with state 3 follows.
		if (AppUtil.isAppInstalled(this, packageName)) {
			downloadButton.setText("立即打开");
		} else {
			new ButtonTextUpdater(this, isHasAppDownLoading(packageName) ? 1 : 2).run();
			new ButtonTextUpdater(this, 3).run();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; destroying the activity with the receiver still
		// registered would leak it.
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	TextView label(int id, String value) {
		TextView view = new TextView(this);
		view.setId(id);
		view.setText(value);
		view.setTextColor(Color.DKGRAY);
		return view;
	}

	boolean isHasAppDownLoading(String pkg) {
		// Reads the shared collection while holding the collection's own monitor, the same lock
		// any other code that synchronizes on it takes.
		synchronized (DownloadService.downloading) {
			return DownloadService.downloading.contains(pkg);
		}
	}

	/**
	 * The APK is on the device and no longer being written.
	 */
	boolean isApkFileComplete(String url) {
		// The file check goes by url, but the in-progress check uses this activity's packageName
		// rather than the url.
		return AppUtil.isApkDownloaded(url) && !isHasAppDownLoading(packageName);
	}
}
