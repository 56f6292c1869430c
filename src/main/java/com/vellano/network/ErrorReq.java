/*
 * Sends a report to the error_jl endpoint with the caller's type and content plus the stored user
 * id. No sid is sent and no dialog is shown, and the reply reaches pHandler as code 0.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 精灵举报接口
 * 
 * 
 */
public class ErrorReq extends ConnectionUntil {

	public static void get(Context pContext, String type, String content,
			Handler pHandler) {
		 
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		
		vMap.add(new BasicNameValuePair("type", type));
		vMap.add(new BasicNameValuePair("content", content));
	    UserInfo vInfo = new UserInfo(pContext);
	    vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		GetJson(pContext, "error_jl", 0, vMap, false, pHandler);
	}
}
