/*
 * Sends the stored user id and a caller-given package name under the key pkname to the pase
 * endpoint. Unlike the other requests here that send user_id, it adds no sid.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PaseReq extends ConnectionUntil {

	public static void get(Context pContext, String pkgname, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("pkname", pkgname));		
		GetJson(pContext, "pase", 0, vMap, false, pHandler);
	}
}
