/*
 * Reports a finished download to the downfinish endpoint, sending the stored user id and sid with
 * the given id as adid; the reply comes back to pHandler as code 0 without a loading dialog.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 下载完成请求
 * 
 * 
 */
public class DownFinishReq extends ConnectionUntil {

	public static void get(Context pContext, String id, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));

		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));

		vMap.add(new BasicNameValuePair("adid", id));

		GetJson(pContext, "downfinish", 0, vMap, false, pHandler);

	}

}
