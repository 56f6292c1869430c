/*
 * Merges each page of orders that OrderListFragment posts into the fragment's shared list and
 * adapter.
 */
package com.lanvivia.lottery;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class OrderListHandler extends Handler {

	private OrderListFragment fragment;

	OrderListHandler(OrderListFragment orderFragment) {
		this.fragment = orderFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Message what 0 carries a page: it is appended to orders, the adapter is created on the
		// first page and only refreshed on later ones, and the load-more listener is set.
		// Exceptions are caught and dropped.
		try {
			switch (msg.what) {
			case 0:
				if (fragment.orders == null)
					fragment.orders = new ArrayList();
				if (fragment.orders != null)
					fragment.orders.addAll((ArrayList) msg.obj);
				if (fragment.adapter == null) {
					fragment.adapter = fragment.new OrderAdapter(fragment.context, fragment.orders);
					fragment.listView.setAdapter(fragment.adapter);
				} else {
					fragment.refreshList();
				}
				fragment.listView.setLoadMoreListener(fragment);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
}
