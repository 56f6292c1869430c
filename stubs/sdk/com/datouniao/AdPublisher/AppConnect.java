// Stand-in for the Datouniao ad SDK's connection (an ad service, not rebuilt): notes that its
// wall was asked for.
package com.datouniao.AdPublisher;

import android.util.Log;

public class AppConnect {
	private final AppConfig mConfig;

	private AppConnect(AppConfig config) {
		mConfig = config;
	}

	public static AppConnect getInstance(AppConfig config) {
		return new AppConnect(config);
	}

	public void ShowAdsOffers() {
		Log.i("AppConnect stand-in", "offers asked for by " + mConfig.clientUserId);
	}

	public void close() {
	}
}
