/*
 * Sends the stored user id and sid together with the caller's type, adid and position to the
 * remsg_jl endpoint; the reply reaches pHandler as message code 0, and no loading dialog is shown.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 签到请求类
 * 
 * 
 */
public class ApkSignReq extends ConnectionUntil {

	public static void get(Context pContext, String type, String position, String adid, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));

		vMap.add(new BasicNameValuePair("type", type));
		vMap.add(new BasicNameValuePair("adid", adid));
		vMap.add(new BasicNameValuePair("position", position));

		GetJson(pContext, "remsg_jl", 0, vMap, false, pHandler);

	}

}
