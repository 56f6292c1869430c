/*
 * Sends the installed app's version code from Until.getAppVersionCode as the single pair v to
 * updated, passing 1 and false to GetJson. No user or session data is included.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UpdateReq extends ConnectionUntil {

	public static void get(Context pContext, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		Until vUntil=new Until(pContext);
		vMap.add(new BasicNameValuePair("v", String.valueOf(vUntil.getAppVersionCode())));
		GetJson(pContext, "updated", 1, vMap, false, pHandler);
	}
}
