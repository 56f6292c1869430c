/*
 * Builds two account requests from the stored user id and session id. get sends every profile
 * field the caller supplies, with type update, to login_jl. getmima sends only the mibao value,
 * with type getmibao, to login_jll. Both pass true as the fifth GetJson argument.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserEditReq extends ConnectionUntil {

	/**
	 * Arguments map to keys by meaning, not by position: alipy becomes user_alipay, cft becomes
	 * user_tenpay and nickname is sent first. All nine pairs are added whatever their values,
	 * including empty ones.
	 */
	public static void get(String qq,String alipy,String cft,String phone,String nickname,String mima,String mibao,Context pContext, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("user_nickname", nickname));
		vMap.add(new BasicNameValuePair("user_qq", qq));
		vMap.add(new BasicNameValuePair("user_phone", phone));
		vMap.add(new BasicNameValuePair("user_alipay", alipy));
		vMap.add(new BasicNameValuePair("user_tenpay", cft));
		vMap.add(new BasicNameValuePair("user_mima", mima));
		vMap.add(new BasicNameValuePair("user_mibao", mibao));
		vMap.add(new BasicNameValuePair("type", "update"));
		
		GetJson(pContext, "login_jl", 0, vMap, true, pHandler);
	}

	/**
	 * Unlike get, this uses login_jll and passes 1 as the third GetJson argument.
	 */
	public static void getmima(String mibao,Context pContext, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("user_mibao", mibao));
		vMap.add(new BasicNameValuePair("type", "getmibao"));
		
		GetJson(pContext, "login_jll", 1, vMap, true, pHandler);
	}
}
