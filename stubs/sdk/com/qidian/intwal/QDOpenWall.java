// Stand-in for the Qidian integral-wall SDK (an ad service, not rebuilt): notes that its wall was
// asked for.
package com.qidian.intwal;

import android.content.Context;
import android.util.Log;

public class QDOpenWall {
	private static final QDOpenWall sInstance = new QDOpenWall();

	public static void setAppId(Context context, String appId) {
		Log.i("QDOpenWall stand-in", "app " + appId);
	}

	public static void initServiceType(Context context) {
	}

	public static QDOpenWall getInstance() {
		return sInstance;
	}

	public void show(String userId) {
		Log.i("QDOpenWall stand-in", "wall asked for by " + userId);
	}
}
