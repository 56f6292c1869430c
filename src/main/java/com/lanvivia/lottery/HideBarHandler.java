/*
 * Hides the web view's loading bar on any message, but only when its state is 100, and then resets
 * that state to 0.
 */
package com.lanvivia.lottery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideBarHandler extends Handler {

	private LotteryWebView.LoadingBarView barView;

	HideBarHandler(LotteryWebView.LoadingBarView loadingBarView) {
		this.barView = loadingBarView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any other state leaves the bar and its state unchanged.
		if (barView.state == 100) {
			barView.setVisibility(View.GONE);
			barView.state = 0;
		}
		super.handleMessage(msg);
	}
}
