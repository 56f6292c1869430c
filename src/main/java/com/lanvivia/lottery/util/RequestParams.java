package com.lanvivia.lottery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lanvivia.lottery.bean.ResultBean;
import com.lanvivia.lottery.interfaces.BitmapCallback;
import com.lanvivia.lottery.interfaces.ConnectionInterFace;

import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests to the lottery server: the base parameters, their encoding (JSON in Base64) and
 * signature (MD5 of the encoding and the SDK key), and the calls the ad wall makes (the wall's
 * classes named it com.lanvivia.lottery.common.RequestParams too; they import this one).
 */
public class RequestParams {

	public static final String baseUrl = "http://api.lottery.example/lottery";
	static final String SIGN_KEY = "lv2014cp";

	public static Map<String, String> commonParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(AppUtil.appId));
		params.put("userId", String.valueOf(AppUtil.userId));
		params.put("uuid", AppUtil.getUuid(context));
		params.put("sdkVersion", AppUtil.sdkVersion);
		params.put("time", String.valueOf(System.currentTimeMillis()));
		return params;
	}

	public static String encodeParams(Map params) {
		try {
			return Base64.encodeToString(new JSONObject(params).toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String signParams(Map params) {
		return AppUtil.md5(encodeParams(params) + SIGN_KEY);
	}

	/**
	 * The lottery's last draw for the wall's lottery mode; the reply's businessStatus "2" means
	 * the lottery runs for this app.
	 */
	public static void requestLastPrize(Context context, String appId, ConnectionInterFace cif) {
		Map<String, String> params = commonParams(context);
		params.put("appId", appId);
		new ConnectTask(context, encodeParams(params), signParams(params), baseUrl + "/lastprize.do", false, true, cif)
				.execute(new String[0]);
	}

	/**
	 * Fetches the picture at url on the calling thread and hands it to the callback with the
	 * orientation it was asked for.
	 */
	public static void loadImage(Context context, String url, int orientation, BitmapCallback callback) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				callback.onSuccessed(bitmap, orientation);
				return;
			}
		} catch (Exception e) {
			AppUtil.logError("image " + url, e);
		}
		callback.onFailed();
	}

	/**
	 * The latest winners, fetched at once on the calling thread; empty when the server can't be
	 * reached.
	 */
	public static List<ResultBean> getResultList(String appId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", appId);
		params.put("time", String.valueOf(System.currentTimeMillis()));
		List<ResultBean> list = new ArrayList<ResultBean>();
		try {
			JSONArray rows = new JSONObject(ConnectTask.post(baseUrl + "/resultlist.do", encodeParams(params),
					signParams(params))).getJSONArray("list");
			for (int i = 0; i < rows.length(); i++) {
				list.add(new ResultBean(rows.getJSONObject(i)));
			}
		} catch (Exception e) {
			AppUtil.logError("result list", e);
		}
		return list;
	}
}
