/*
 * Runnable that shows a short toast with a connection failure message; LotteryFragment posts it to
 * the UI thread when a request fails.
 */
package com.lanvivia.lottery;

import android.widget.Toast;

final class ConnectionFailureToast implements Runnable {
	private LotteryFragment fragment;
	private final String message;

	ConnectionFailureToast(LotteryFragment fragment, String message) {
		this.fragment = fragment;
		this.message = message;
	}

	public final void run() {
		Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
	}
}
