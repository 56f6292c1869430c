/*
 * Fetches paged records from the jilu endpoint and parses them into JiLuItem objects. get and
 * getmore send identical parameters (user id, page, sid and type) and differ only in callback
 * code, 0 for get and 1 for getmore, so one Handler can tell the two replies apart. getStatus
 * turns either reply into a list.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.JiLuItem;
import com.vellano.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用记录请求
 * 
 * 
 */
public class JiLuReq extends ConnectionUntil {

	public static void get(String type, int page, Context pContext,
			Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("page", String.valueOf(page)));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("type", type));

		GetJson(pContext, "jilu", 0, vMap, false, pHandler);

	}

	public static void getmore(String type, int page, Context pContext,
			Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("page", String.valueOf(page)));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("type", type));

		GetJson(pContext, "jilu", 1, vMap, false, pHandler);

	}

	/**
	 * Returns an empty list for null or empty input and when status is 0 or lower; on a
	 * JSONException, the items parsed before the failure are returned. Each element's content,
	 * time and status are copied when present and not JSON null. The element's status string is
	 * separate from the top-level numeric status.
	 */
	public static List<JiLuItem> getStatus(Context pContext, String pJsonString) {
		List<JiLuItem> vList = new ArrayList<JiLuItem>();

		if (pJsonString == null || pJsonString.length() <= 0)
			return vList;

		try {
			JSONObject vDate = new JSONObject(pJsonString);
			if (vDate.getInt("status") > 0) {
				JSONArray vArray = vDate.getJSONArray("list");
				for (int i = 0; i < vArray.length(); i++) {
					JSONObject vObject = (JSONObject) vArray.get(i);

					JiLuItem vItem = new JiLuItem();

					if (!vObject.isNull("content"))
						vItem.setContent(vObject.getString("content"));

					if (!vObject.isNull("time"))
						vItem.setTime(vObject.getString("time"));

					if (!vObject.isNull("status"))
						vItem.setStatus(vObject.getString("status"));

					vList.add(vItem);

				}
				return vList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return vList;
	}

}
