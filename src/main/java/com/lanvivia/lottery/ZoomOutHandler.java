/*
 * On any message, zooms the ad web view out step by step.
 */
package com.lanvivia.lottery;

import android.os.Handler;
import android.os.Message;

final class ZoomOutHandler extends Handler {

	private LotteryWebView webView;

	ZoomOutHandler(LotteryWebView lotteryWebView) {
		this.webView = lotteryWebView;
	}

	@Override
	public final void handleMessage(Message msg) {
		while (webView.adWebView.zoomOut());
		super.handleMessage(msg);
	}
}
