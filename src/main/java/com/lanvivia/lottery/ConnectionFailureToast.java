package com.lanvivia.lottery;

import android.widget.Toast;

final class ConnectionFailureToast implements Runnable {
	private LotteryFragment fragment;
	private final String message;

	ConnectionFailureToast(LotteryFragment fragment, String paramString3) {
		this.fragment = fragment;
		message = paramString3;
	}

	public final void run() {
		Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
	}
}
