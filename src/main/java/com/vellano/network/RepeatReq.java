/*
 * Sends one imei pair to repeat with 1 and false. The caller's value is sent as given, with no
 * lookup or encoding as in LoginReq.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RepeatReq extends ConnectionUntil {

	public static void get(Context pContext, String imei, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("imei", imei));
		
		GetJson(pContext, "repeat", 1, vMap, false, pHandler);
	}
}
