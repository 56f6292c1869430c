package com.lanvivia.wall;

import com.lanvivia.lottery.util.AppUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one report to the ad server as a GET query string (every caller passes post false). The
 * answer is not read; a failure is only logged.
 */
final class AdRequestTask implements Runnable {

	private final String query;
	private final String url;

	AdRequestTask(String query, String url, boolean post) {
		this.query = query;
		this.url = url;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url + "?" + AdWallRTBActivity.toAscii(query)).openConnection();
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(25000);
			conn.getResponseCode();
		} catch (Exception e) {
			AppUtil.logError("report " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
