// Stand-in for the Yijifen offer-wall SDK (an ad service, not rebuilt): notes what it is asked.
package com.adver.wall.sdk;

import android.content.Context;
import android.util.Log;

public class YjfSDK {
	private static final YjfSDK sInstance = new YjfSDK();

	public static YjfSDK getInstance(Context context, Object listener) {
		return sInstance;
	}

	public void setCoopInfo(String userId) {
		Log.i("YjfSDK stand-in", "user " + userId);
	}

	public void initInstance(String appId, String appKey, String devId, String mode) {
		Log.i("YjfSDK stand-in", "init " + appId);
	}

	public void recordAppClose() {
		Log.i("YjfSDK stand-in", "app closed");
	}
}
