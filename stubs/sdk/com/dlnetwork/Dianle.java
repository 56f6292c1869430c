// Stand-in for the Dianle offer-wall SDK (an ad service, not rebuilt): notes that its wall was
// asked for.
package com.dlnetwork;

import android.content.Context;
import android.util.Log;

public class Dianle {

	public static void showOffers(Context context) {
		Log.i("Dianle stand-in", "offers asked for");
	}
}
