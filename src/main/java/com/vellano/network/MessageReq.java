/*
 * Requests a page of messages for the stored user and turns the reply's list into Sentence
 * objects. get and getmore build identical pairs from the user id, the page, the session id from
 * UserInfo and the caller's type. They differ only in the integer passed to GetJson, 0 or 1.
 * getStatus parses the returned JSON.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.Sentence;
import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReq extends ConnectionUntil {

	public static void get(String type, int page,Context pContext, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("page", String.valueOf(page)));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("type", type));
				
		GetJson(pContext, "msg",  0, vMap, false, pHandler);
	}

	/**
	 * The pairs are identical to get. Only the third GetJson argument changes, from 0 to 1.
	 */
	public static void getmore(String type, int page,Context pContext, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		UserInfo vInfo = new UserInfo(pContext);
		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("page", String.valueOf(page)));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("type", type));
				
		GetJson(pContext, "msg", 1, vMap, false, pHandler);
	}

	/**
	 * Never returns null. It returns an empty list for null or empty input, malformed JSON, a
	 * missing list array, or a status of 0 or less. Each array element becomes one Sentence, and
	 * content, name and time are set only when present and non-null, so two entries give a
	 * two-item list.
	 */
	public static List<Sentence> getStatus(Context pContext, String pJsonString) {
		List<Sentence> vList = new ArrayList<Sentence>();
		if (null != pJsonString && 0 < pJsonString.length()) {
			try {
				int vStatus;
				JSONObject vDate = new JSONObject(pJsonString);
				vStatus = vDate.getInt("status");
				if (0 < vStatus) {
					JSONArray vArray = vDate.getJSONArray("list");
					for (int i = 0; i < vArray.length(); i++) {
						JSONObject vObject = (JSONObject) vArray.get(i);
						Sentence vItem=new Sentence();
						if (!vObject.isNull("content")) {
							vItem.setContent(vObject.getString("content"));
						}
						if (!vObject.isNull("name")) {
							vItem.setName(vObject.getString("name"));
						}
						if (!vObject.isNull("time")) {
							vItem.setTime(vObject.getString("time"));
						}
						vList.add(vItem);
					}
					return vList;
				} 
				return vList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vList;
	}
}
