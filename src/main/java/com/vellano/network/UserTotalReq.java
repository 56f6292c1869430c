/*
 * Fetches the user's totals from total_jl and offers three parsers for the reply JSON. getList
 * maps each element of list onto a Sentence through the inherited Reflect and numbers the results
 * by position. getStatus maps the user object onto a UserInfoTotal, and getMsg extracts msg. All
 * three treat only status 200 as success, and they return null for null, empty or malformed input.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.Sentence;
import com.vellano.data.UserInfo;
import com.vellano.data.UserInfoTotal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTotalReq extends ConnectionUntil {

	public static void get(Context pContext, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
				
		GetJson(pContext, "total_jl", 0, vMap, true, pHandler);
	}

	/**
	 * Returns an empty list when the status is not 200. Otherwise each element becomes a Sentence
	 * indexed by its position, so three entries get indexes 0, 1 and 2.
	 */
	public static List<Sentence> getList(Context pContext,
			String pJsonString) {
		if (null != pJsonString && 0 < pJsonString.length()) {
			List<Sentence> vList = new ArrayList<Sentence>();
			try {
				int vStatus;
				JSONObject vDate = new JSONObject(pJsonString);
				vStatus = vDate.getInt("status");
				if (vStatus == 200) {
					JSONArray vObject = vDate.getJSONArray("list");
					for (int i = 0; i < vObject.length(); i++) {
						Sentence vSentence = new Sentence();
						// The new Sentence only supplies its class to Reflect, and the object
						// Reflect returns replaces it.
						vSentence = ((Sentence) Reflect(vObject.getJSONObject(i),vSentence.getClass()));
						vSentence.setIndex(i);
						vList.add(vSentence);
					}
				}
				return vList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * For a status other than 200, an empty UserInfoTotal is returned rather than null.
	 */
	public static UserInfoTotal getStatus(Context pContext,	String pJsonString) {
		if (null != pJsonString && 0 < pJsonString.length()) {
		
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				UserInfoTotal vUserInfoTotal = new UserInfoTotal();
				if (vDate.getInt("status") == 200) {
					JSONObject vObject = vDate.getJSONObject("user");
					vUserInfoTotal = ((UserInfoTotal) Reflect(vObject,vUserInfoTotal.getClass()));
				}
				return vUserInfoTotal;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns msg only for status 200 and an empty string for any other status. A missing msg key
	 * with status 200 throws and gives null.
	 */
	public static String getMsg(Context pContext,	String pJsonString) {
		if (null != pJsonString && 0 < pJsonString.length()) {
		
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				String vMsg = "";
				if (vDate.getInt("status") == 200) {
					vMsg = vDate.getString("msg");
				}
				return vMsg;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
