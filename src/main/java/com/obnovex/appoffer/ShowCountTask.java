package com.obnovex.appoffer;

/**
 * Sends the page's count request (its url with pid, mac and deviceid), in a worker thread.
 */
class ShowCountTask implements Runnable {

	ShowCountTask(AppOfferWebViewClient owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	final AppOfferWebViewClient owner;
	private final String url;

	@Override
	public void run() {
		try {
			AppOfferUtil.get(url);
		} catch (Exception e) {
			android.util.Log.w("appoffer", "count request failed: " + url, e);
		}
	}
}
