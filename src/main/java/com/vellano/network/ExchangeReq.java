/*
 * Builds the exchange requests and parses the exchange list. get fetches the list for a type,
 * sending the channel metadata as mk and no user data. doexchange submits one exchange for a
 * caller-supplied user id and sid, with a loading dialog. getStatus converts the reply's exchanges
 * array into ExchangeItem objects.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.ExchangeItem;
import com.vellano.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换请求
 * 
 * 
 */
public class ExchangeReq extends ConnectionUntil {

	public static void get(Context pContext, String type, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		vMap.add(new BasicNameValuePair("type", type));
		Until vUntil = new Until(pContext);
		vMap.add(new BasicNameValuePair("mk", vUntil.getMetaData("jl_channel")));
		GetJson(pContext, "exchange_jl", 0, vMap, false, pHandler);

	}

	public static void doexchange(Context pContext, String user_id,
			String sid, String exchange_type, String exchange_amount,
			String number, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		// The fixed o=exchange parameter goes along with the exchange tag. The reply arrives as
		// code 1, distinct from get's code 0.
		vMap.add(new BasicNameValuePair("o", "exchange"));

		vMap.add(new BasicNameValuePair("user_id", user_id));

		vMap.add(new BasicNameValuePair("sid", sid));

		vMap.add(new BasicNameValuePair("exchange_type", exchange_type));

		vMap.add(new BasicNameValuePair("exchange_amount", exchange_amount));

		vMap.add(new BasicNameValuePair("number", number));

		GetJson(pContext, "exchange", 1, vMap, true, pHandler);

	}

	/**
	 * Unlike the other parsers in this package, this returns null rather than an empty list for
	 * null or empty input and on a JSONException, so callers must check for null. A status of 0 or
	 * lower yields an empty list.
	 */
	public static List<ExchangeItem> getStatus(Context pContext,
			String pJsonString) {

		if (pJsonString == null || pJsonString.length() <= 0)
			return null;

		try {
			JSONObject vDate = new JSONObject(pJsonString);
			List<ExchangeItem> list = new ArrayList<ExchangeItem>();

			if (vDate.getInt("status") > 0) {
				JSONArray vArray = vDate.getJSONArray("exchanges");
				for (int i = 0; i < vArray.length(); i++) {

					JSONObject vObject = (JSONObject) vArray.get(i);

					ExchangeItem vItem = new ExchangeItem();

					if (!vObject.isNull("exchange_id"))
						vItem.setExchangeId(vObject.getString("exchange_id"));

					if (!vObject.isNull("exchange_type"))
						vItem.setExchangeType(vObject
								.getString("exchange_type"));

					if (!vObject.isNull("exchange_name"))
						vItem.setExchangeName(vObject
								.getString("exchange_name"));

					if (!vObject.isNull("exchange_amount"))
						vItem.setExchangeAmount(vObject
								.getString("exchange_amount"));

					list.add(vItem);

				}
				return list;
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}
}
