/*
 * Sends three requests that share one set of pairs: the stored user id, the session id and a
 * caller-supplied type. get targets newuser. getrw and getrw1 both target rw_jl and differ only in
 * the integer passed to GetJson, 0 versus 1. None of them parses a reply, and the Handler goes
 * straight to GetJson.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NewUserReq extends ConnectionUntil {

	public static void get(Context pContext, String type, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("type", type));
		
		GetJson(pContext, "newuser", 0, vMap, false, pHandler);
	}
	public static void getrw(Context pContext, String type, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("type", type));
		
		GetJson(pContext, "rw_jl", 0, vMap, false, pHandler);
	}
	/**
	 * Identical to getrw except that it passes 1 as the third GetJson argument.
	 */
	public static void getrw1(Context pContext, String type, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("type", type));
		
		GetJson(pContext, "rw_jl", 1, vMap, false, pHandler);
	}	
}
