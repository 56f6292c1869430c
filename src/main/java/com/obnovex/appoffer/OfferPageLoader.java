/*
 * A lazily created singleton with no state of its own; showOffer points the given WebView at the
 * offer page for one ad.
 */
package com.obnovex.appoffer;

import android.content.Context;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 按应用的安装状态显示广告自己的页面。
 */
class OfferPageLoader {

	private static OfferPageLoader instance;

	static synchronized OfferPageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new OfferPageLoader();
		}
		return instance;
	}

	void showOffer(WebView view, AdItem item) {
		try {
			// The package name and install state are URL-encoded because the state may be Chinese
			// text such as 已安装.
			view.loadUrl(AppOfferUtil.server + "/offer.html?pid=" + AppOfferUtil.pid + "&pkg="
					+ URLEncoder.encode(item.packageName, "UTF-8") + "&state=" + URLEncoder.encode(item.installState, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the page loads with only the pid.
			view.loadUrl(AppOfferUtil.server + "/offer.html?pid=" + AppOfferUtil.pid);
		}
	}
}
