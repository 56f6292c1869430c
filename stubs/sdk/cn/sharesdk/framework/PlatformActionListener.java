// Stand-in for ShareSDK's share callback interface (social sharing, not rebuilt).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}
