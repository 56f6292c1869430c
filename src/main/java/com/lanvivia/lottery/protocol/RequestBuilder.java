package com.lanvivia.lottery.protocol;

import android.util.Base64;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a score request: its fields as JSON in URL-safe Base64, so it goes into a query
 * string as it is.
 */
public class RequestBuilder {

	/**
	 * action 1 queries the score, 3 consumes value points.
	 */
	public static String buildBody(int action, int sdkType, String bundleId, String appName, String appId,
			int appSdkType, String extra, String uuid, int value, String channel) throws IOException {
		try {
			JSONObject body = new JSONObject().put("action", action).put("sdkType", sdkType)
					.put("bundleId", bundleId).put("appName", appName).put("appId", appId)
					.put("appSdkType", appSdkType).put("extra", extra).put("uuid", uuid).put("value", value)
					.put("channel", channel);
			return Base64.encodeToString(body.toString().getBytes("UTF-8"),
					Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
