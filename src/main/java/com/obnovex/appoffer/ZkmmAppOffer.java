/*
 * Lazy singleton: only the first getInstance call runs init, so a later call with another appId
 * still gets the first call's settings.
 */
package com.obnovex.appoffer;

import android.content.Context;
import android.content.Intent;

/**
 * H5积分墙的入口：getInstance接收应用id（向墙请求时的发布者id）并读取设备信息；showOffer打开积分墙。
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
		// NEW_TASK lets showOffer start the wall from any context, not only from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
