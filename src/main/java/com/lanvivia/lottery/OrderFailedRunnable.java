package com.lanvivia.lottery;

import android.widget.Toast;

/**
 * The records could not be had: the message, except for the silent codes 997 and 998.
 */
final class OrderFailedRunnable implements Runnable {

	private final OrderListFragment fragment;
	private final String code;
	private final String msg;

	OrderFailedRunnable(OrderListFragment fragment, String code, String msg) {
		this.fragment = fragment;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (!"997".equals(code) && !"998".equals(code) && msg != null && msg.length() > 0) {
			Toast.makeText(fragment.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
