/*
 * Background job whose only effect is the request itself.
 */
package com.obnovex.appoffer;

import android.util.Log;

/**
 * 在后台线程中发送页面的统计请求（url加上pid、mac和deviceid）。
 */
class ShowCountTask implements Runnable {

	ShowCountTask(AppOfferWebViewClient owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	final AppOfferWebViewClient owner;
	private final String url;

	@Override
	public void run() {
		try {
			AppOfferUtil.get(url);
		} catch (Exception e) {
			// A failed count is logged and dropped, with no retry.
			Log.w("appoffer", "count request failed: " + url, e);
		}
	}
}
