package com.lanvivia.lottery;

import android.widget.Toast;

/**
 * A reply of the records that carries no orders: its message.
 */
final class OrderMessageRunnable implements Runnable {

	private final OrderListFragment fragment;
	private final String msg;

	OrderMessageRunnable(OrderListFragment fragment, String msg) {
		this.fragment = fragment;
		this.msg = msg;
	}

	@Override
	public void run() {
		Toast.makeText(fragment.context, msg, Toast.LENGTH_SHORT).show();
	}
}
