/*
 * Builds the jingcai requests and parses the list reply. get and getmore fetch the list with the
 * user id, sid, channel metadata and version name; getmore adds a page number and replies on code
 * 1 instead of 0. getdetail and touzhu act on one id with the loading dialog, and touzhu also
 * sends player and money and replies on code 1. getStatus maps each list entry onto JingCaiItem
 * through Reflect.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.JingCaiItem;
import com.vellano.data.UserInfo;
import com.vellano.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞彩请求
 * 
 * 
 */
public class JingCaiReq extends ConnectionUntil {

	public static void get(Context pContext, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);
		Until vUntil = new Until(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("v", vUntil.getMetaData("jl_channel")));
		vMap.add(new BasicNameValuePair("version", vUntil.getAppVersionName()));
		GetJson(pContext, "jingcai", 0, vMap, false, pHandler);

	}

	public static void getmore(Context pContext, int page, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);
		Until vUntil = new Until(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("v", vUntil.getMetaData("jl_channel")));
		vMap.add(new BasicNameValuePair("page", String.valueOf(page)));
		vMap.add(new BasicNameValuePair("version", vUntil.getAppVersionName()));
		GetJson(pContext, "jingcai", 1, vMap, false, pHandler);

	}

	public static void getdetail(Context pContext, String id, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));

		vMap.add(new BasicNameValuePair("id", id));

		GetJson(pContext, "jingcai_detail", 0, vMap, true, pHandler);
	}

	public static void touzhu(Context pContext, String id, String player,
			String money, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));

		vMap.add(new BasicNameValuePair("id", id));
		vMap.add(new BasicNameValuePair("player", player));
		vMap.add(new BasicNameValuePair("money", money));

		// touzhu and getmore both reply on code 1, so a Handler that issues both needs more than
		// the code to tell the replies apart.
		GetJson(pContext, "jingcai_touzhu", 1, vMap, true, pHandler);

	}

	/**
	 * Only a status of exactly 200 is accepted here, while the other parsers in this package
	 * accept any positive status. Any other status, or null or empty input, yields an empty list.
	 * On a JSONException, the items built so far are returned.
	 */
	public static List<JingCaiItem> getStatus(Context pContext,
			String pJsonString) {

		List<JingCaiItem> vList = new ArrayList<JingCaiItem>();

		if (pJsonString == null || pJsonString.length() <= 0)
			return vList;

		try {
			JSONObject vDate = new JSONObject(pJsonString);
			if (vDate.getInt("status") == 200) {
				JSONArray vObject = vDate.getJSONArray("list");
				for (int i = 0; i < vObject.length(); i++) {
					JingCaiItem vItem = new JingCaiItem();
					// Reflect fills every declared JingCaiItem field whose name matches a non-null
					// key, so renaming a field changes which JSON key it reads.
					vItem = (JingCaiItem) Reflect(vObject.getJSONObject(i),
							JingCaiItem.class);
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
