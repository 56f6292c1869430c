// Stand-in for the bundled offers SDK's entry (an ad service, not rebuilt): notes that its wall
// was asked for.
package com.vellano.offers;

import android.content.Context;
import android.util.Log;

public class AdManager {

	public static void showAdOffers(Context context) {
		Log.i("AdManager stand-in", "offers wall asked for");
	}
}
