/*
 * Rebuilds LotteryMainActivity's main view and then shows the given message as a short toast; it
 * touches views, so it must run on the UI thread.
 */
package com.lanvivia.lottery;

import android.widget.Toast;

/**
 * 修改界面线程
 *
 */
final class InitMainViewRunnable implements Runnable {

	private LotteryMainActivity activity;
	private final String message;

	InitMainViewRunnable(LotteryMainActivity lotteryMainActivity, String message) {
		this.activity = lotteryMainActivity;
		this.message = message;
	}

	@Override
	public final void run() {
		activity.initMainView();
		// A null or empty message skips the toast.
		if ((message != null) && (message.length() > 0))
			Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
	}
}
