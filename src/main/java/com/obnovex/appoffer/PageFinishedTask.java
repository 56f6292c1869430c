/*
 * Hides the spinner when run; it touches a view, so it must run on the main thread.
 */
package com.obnovex.appoffer;

/**
 * 页面加载完一秒后隐藏加载提示。
 */
class PageFinishedTask implements Runnable {

	PageFinishedTask(AppOfferWebViewClient owner, String url) {
		this.owner = owner;
	}

	final AppOfferWebViewClient owner;

	@Override
	public void run() {
		owner.activity.hideProgress();
	}
}
