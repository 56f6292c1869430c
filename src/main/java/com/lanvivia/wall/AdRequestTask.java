package com.lanvivia.wall;

import com.lanvivia.lottery.util.AppUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one report to the ad server: the query as a GET query string, or as a POST body when post
 * is set. The answer is not read; a failure is only logged.
 */
final class AdRequestTask implements Runnable {

	private final String query;
	private final String url;
	private final boolean post;

	AdRequestTask(String query, String url, boolean post) {
		this.query = query;
		this.url = url;
		this.post = post;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(25000);
			if (post) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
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
