package com.obnovex.appoffer;

import android.content.Context;
import android.content.Intent;

/**
 * The H5 offer wall's entry: getInstance takes the app id (the publisher id the wall is asked for)
 * and reads the device; showOffer opens the wall.
 */
public class ZkmmAppOffer {

	private static ZkmmAppOffer instance;

	private ZkmmAppOffer(Context context, String appId) {
		AppOfferUtil.init(context.getApplicationContext(), appId);
	}

	public static synchronized ZkmmAppOffer getInstance(Context context, String appId) {
		if (instance == null) {
			instance = new ZkmmAppOffer(context, appId);
		}
		return instance;
	}

	public void showOffer(Context context) {
		Intent intent = new Intent(context, AppOfferActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
