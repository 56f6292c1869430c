package com.obnovex.appoffer;

/**
 * A second after a page finished: the loading indicator goes.
 */
class PageFinishedTask implements Runnable {

	PageFinishedTask(AppOfferWebViewClient owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	final AppOfferWebViewClient owner;
	final String url;

	@Override
	public void run() {
		owner.activity.hideProgress();
	}
}
