/*
 * Posts feedback to the feedback endpoint with content, contact, the stored user id and the app
 * version code as v, where CenterReq.getRW sends the version name under v. It shows the loading
 * dialog, and the reply reaches pHandler as code 0.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.UserInfo;
import com.vellano.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈请求类
 * 
 * 
 */
public class FeedbackReq extends ConnectionUntil {

	public static void get(String content, String contact, Context pContext,
			Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		Until vUntil = new Until(pContext);
		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("v", String.valueOf(vUntil
				.getAppVersionCode())));
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("content", content));
		vMap.add(new BasicNameValuePair("contact", contact));
		GetJson(pContext, "feedback", 0, vMap, true, pHandler);
	}

}
