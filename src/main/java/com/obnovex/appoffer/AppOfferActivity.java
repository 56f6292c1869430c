/*
 * Builds the wall screen in code: a WebView with a centred progress bar over it, whose
 * WebViewClient receives this activity. onCreate first copies the feedback template to storage,
 * then starts a thread that fetches the offer list, then loads the wall page. adItems and handler
 * are static, so code elsewhere in the package can read the offers and post to the main thread
 * without a reference to this activity.
 */
package com.obnovex.appoffer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙：WebView中显示墙页面，由AppOfferWebViewClient处理页面的链接和adwo://调用。
 * 页面各位置对应的广告从墙服务器读入adItems（键为从1开始的位置）。
 */
public class AppOfferActivity extends Activity {

	static Handler handler = new Handler(Looper.getMainLooper());
	static Map<Integer, AdItem> adItems = new HashMap<Integer, AdItem>();

	WebView webView;
	ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		webView = new WebView(this);
		webView.setId(50001);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AppOfferWebViewClient(this));
		root.addView(webView);
		progress = new ProgressBar(this);
		progress.setId(50002);
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		// Runs synchronously on the main thread, so the feedback file exists before the page
		// starts loading, unless the copy failed.
		installTemplate();
		new Thread(new Runnable() {
			public void run() {
				loadOffers();
			}
		}).start();
		webView.loadUrl(AppOfferUtil.wallUrl());
	}

	/**
	 * 墙页面的广告，按位置存放。
	 */
	void loadOffers() {
		try {
			InputStream in = new URL(AppOfferUtil.server + "/offers.json?pid=" + AppOfferUtil.pid).openStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			AppOfferUtil.copy(in, body);
			JSONArray offers = new JSONArray(body.toString("UTF-8"));
			// Filled locally and swapped in with one assignment, so adItems is never replaced by a
			// half-filled map; a parse error keeps the old map.
			Map<Integer, AdItem> items = new HashMap<Integer, AdItem>();
			for (int i = 0; i < offers.length(); i++) {
				JSONObject o = offers.getJSONObject(i);
				AdItem item = new AdItem();
				item.appName = o.getString("appName");
				item.packageName = o.getString("packageName");
				item.installPackage = o.getString("installPackage");
				item.downType = o.getInt("downType");
				item.downLabel = o.getString("downLabel");
				item.mt = o.getInt("mt");
				// Positions start at 1: the first JSON element is stored under key 1 and the third
				// under key 3.
				items.put(i + 1, item);
			}
			adItems = items;
		} catch (Exception e) {
			// This runs on the worker thread; toast posts the message to the main handler.
			AppOfferUtil.toast(this, "获取积分墙数据失败");
		}
	}

	/**
	 * 把反馈模板放到页面反馈链接指向的位置，只放一次。
	 */
	void installTemplate() {
		File template = new File(AppOfferUtil.basePath + "wall_template/AndroidFeedback.html");
		if (template.exists()) {
			// A file copied on an earlier launch is never overwritten.
			return;
		}
		try {
			template.getParentFile().mkdirs();
			AppOfferUtil.copy(getClass().getResourceAsStream("/com/obnovex/appoffer/wall_template/AndroidFeedback.html"),
					new FileOutputStream(template));
		} catch (Exception e) {
			// A failed copy may leave a partial file, which would make the exists check skip the
			// copy on every later launch; deleting it lets the next launch try again.
			template.delete();
		}
	}

	/**
	 * 把模板复制到dst并显示副本。
	 */
	void copyTemplate(String src, String dst) {
		try {
			AppOfferUtil.copy(new FileInputStream(src), new FileOutputStream(dst));
			// The page is shown only after the copy finishes without error.
			webView.loadUrl("file://" + dst);
		} catch (Exception e) {
			AppOfferUtil.toast(this, "反馈页面打开失败");
		}
	}

	void hideProgress() {
		progress.setVisibility(View.GONE);
	}
}
