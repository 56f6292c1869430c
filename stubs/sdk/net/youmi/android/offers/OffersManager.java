// Stand-in for the Youmi offers SDK (an ad service, not rebuilt): notes that its wall was asked
// for.
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
	private static final OffersManager sInstance = new OffersManager();

	public static OffersManager getInstance(Context context) {
		return sInstance;
	}

	public void showOffersWall() {
		Log.i("OffersManager stand-in", "offers wall asked for");
	}
}
