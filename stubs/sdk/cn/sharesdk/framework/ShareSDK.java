// Stand-in for ShareSDK's entry class (social sharing SDK, not rebuilt): hands out Platform
// stand-ins that send nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
