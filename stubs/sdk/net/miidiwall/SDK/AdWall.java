// Stand-in for the Miidi ad-wall SDK (an ad service, not rebuilt): notes that its wall was asked
// for and tells the notifier it was shown and closed.
package net.miidiwall.SDK;

import android.content.Context;
import android.util.Log;

public class AdWall {
	static String sUser;

	public static void setUserActivity(Context context, String activity) {
	}

	public static void init(Context context, String appId, String appSecret) {
	}

	public static void setUserParam(String user) {
		sUser = user;
	}

	public static void showAppOffers(IAdWallShowAppsNotifier notifier) {
		Log.i("AdWall stand-in", "wall asked for by " + sUser);
		notifier.onShowApps();
		notifier.onDismissApps();
	}
}
