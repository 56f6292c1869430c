// Stand-in for the Yijifen score wall (an ad service, not rebuilt): notes that its wall was asked
// for.
package com.adver.wall.scorewall;

import android.content.Context;
import android.util.Log;

public class ScoreWallSDK {
	private static final ScoreWallSDK sInstance = new ScoreWallSDK();

	public static ScoreWallSDK getInstance(Context context) {
		return sInstance;
	}

	public void showScoreWall() {
		Log.i("ScoreWallSDK stand-in", "score wall asked for");
	}
}
