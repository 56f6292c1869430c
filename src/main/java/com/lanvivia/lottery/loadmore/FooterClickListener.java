/*
 * Relays a footer tap to the list view's load trigger, which shows the loading row.
 */
package com.lanvivia.lottery.loadmore;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

	private LoadMoreListView listView;

	FooterClickListener(LoadMoreListView loadMoreListView) {
		this.listView = loadMoreListView;
	}

	public final void onClick(View v) {
		listView.triggerLoadMore();
	}

}
