/*
 * Acts on a server result code and message by updating LotteryMainActivity's views.
 */
package com.lanvivia.lottery;

import android.widget.Toast;

/**
 * 服务器返回处理消息
 *
 */
final class ResultMessageRunnable implements Runnable {

	private LotteryMainActivity activity;
	private final String msgCode;
	private final String msg;

	ResultMessageRunnable(LotteryMainActivity lotteryMainActivity, String msgCode, String msg) {
		this.activity = lotteryMainActivity;
		this.msgCode = msgCode;
		this.msg = msg;
	}

	@Override
	public final void run() {
		// msgCode must parse as an integer. 998 and 997 rebuild the main view without a toast; 203
		// shows the views panel and toasts msg; any other code rebuilds the main view and toasts
		// msg.
		switch (Integer.valueOf(msgCode)) {
		case 998:
			activity.initMainView();
			break;
		case 997:
			activity.initMainView();
			break;
		case 203:
			activity.mainView.showView(activity.views);
			Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			activity.initMainView();
			Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
