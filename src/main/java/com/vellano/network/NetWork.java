/*
 * Network helpers: a connectivity check, a form POST that returns the reply text, and a builder
 * for query strings. postClinet simply forwards to getPostHttpClient. That call blocks until a
 * reply arrives or Config.mOutTime runs out, so it has to run off the UI thread. Every failure
 * shows up only as a null return, never as an exception.
 */
package com.vellano.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vellano.until.Config;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetWork {

	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// There may be no active network at all, for example in airplane mode, so a null info also
		// gives false.
		return info != null && info.isConnected();
	}

	/**
	 * Posts the fields as a UTF-8 form; returns the reply body, or null on any failure.
	 */
	public static String getPostHttpClient(List<BasicNameValuePair> params, String url) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// The same limit bounds both connecting and each wait for data, so a stalled server
			// makes the call fail instead of hanging.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), Config.mOutTime);
			HttpConnectionParams.setSoTimeout(client.getParams(), Config.mOutTime);
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			// Any status other than 200 falls through to the null return, just as an exception
			// does.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String postClinet(List<BasicNameValuePair> params, String url) {
		return getPostHttpClient(params, url);
	}

	/**
	 * prefix followed by the map as an encoded query string, e.g. "a=1&b=x%20y".
	 */
	public static String getUrlFromHash(String prefix, LinkedHashMap map) {
		StringBuilder sb = new StringBuilder(prefix);
		// A LinkedHashMap keeps insertion order, so the parameters appear in the order they were
		// put.
		Iterator it = map.entrySet().iterator();
		try {
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Object value = entry.getValue();
				// Keys go in unencoded and a null value becomes empty; for example prefix "list?"
				// with {a=1, b=null} gives "list?a=1&b=".
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
				// Testing hasNext after the append places '&' only between pairs, never at the
				// end.
				if (it.hasNext())
					sb.append('&');
			}
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
