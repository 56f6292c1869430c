// Stand-in for the Guomob integral-wall SDK (an ad service, not rebuilt): notes that its wall was
// asked for.
package cn.guomob.android.intwal;

import android.content.Context;
import android.util.Log;

public class OpenIntegralWall {
	private static final OpenIntegralWall sInstance = new OpenIntegralWall();

	public static void initServiceType(Context context) {
	}

	public static OpenIntegralWall getInstance() {
		return sInstance;
	}

	public void show(String userId) {
		Log.i("OpenIntegralWall stand-in", "wall asked for by " + userId);
	}
}
