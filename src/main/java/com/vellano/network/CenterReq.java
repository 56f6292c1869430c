/*
 * Builds the centre requests and parses their list reply. Each get method collects the stored user
 * id and sid, usually with the channel metadata and the app version name, and hands them to
 * GetJson with its own endpoint tag and callback code, so a Handler can tell replies apart by
 * Message.what. getStatus turns a reply's list array into CenterItem objects. Entries of the
 * Config.type_jingling type are dropped when their app is already recorded or installed, unless
 * the database marks the package with -1.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.CenterItem;
import com.vellano.data.UserInfo;
import com.vellano.database.DbUntil;
import com.vellano.until.Config;
import com.vellano.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心请求类
 * 
 * 
 */
public class CenterReq extends ConnectionUntil {

	public static void get(Context pContext, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);
		Until vUntil = new Until(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		// Two values are sent here: v carries the jl_channel metadata and version carries the app
		// version name. getRW below sends the version name under v instead.
		vMap.add(new BasicNameValuePair("v", vUntil.getMetaData("jl_channel")));
		vMap.add(new BasicNameValuePair("version", vUntil.getAppVersionName()));
		GetJson(pContext, "center_jl", 0, vMap, false, pHandler);

	}

	public static void getrw1(Context pContext, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);
		Until vUntil = new Until(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("v", vUntil.getMetaData("jl_channel")));
		vMap.add(new BasicNameValuePair("version", vUntil.getAppVersionName()));
		// Sends the same parameters as get, only to a different tag, and also replies on code 0.
		// getrw2 uses code 1.
		GetJson(pContext, "center_rw1", 0, vMap, false, pHandler);

	}

	public static void getrw2(Context pContext, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);
		Until vUntil = new Until(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		vMap.add(new BasicNameValuePair("v", vUntil.getMetaData("jl_channel")));
		vMap.add(new BasicNameValuePair("version", vUntil.getAppVersionName()));
		// Code 1 keeps this reply apart from get and getrw1, which both reply on code 0.
		GetJson(pContext, "center_rw2", 1, vMap, false, pHandler);

	}

	public static void getMsg(Context pContext, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));

		// Only the user id and sid are sent. Code 10 keeps the getmsg reply distinct from the
		// other centre replies.
		GetJson(pContext, "getmsg", 10, vMap, false, pHandler);

	}

	public static void getRW(Context pContext, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
		Until vUntil = new Until(pContext);
		// Unlike get, the v parameter here carries the app version name rather than the channel
		// metadata.
		vMap.add(new BasicNameValuePair("v", vUntil.getAppVersionName()));

		GetJson(pContext, "userrw_jl", 0, vMap, false, pHandler);

	}

	public static void getSign(Context pContext, Handler pHandler) {

		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();

		UserInfo vInfo = new UserInfo(pContext);

		vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
		vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));

		GetJson(pContext, "apksign", 0, vMap, false, pHandler);

	}

	/**
	 * Returns an empty list for null or empty input and when status is 0 or lower. On a
	 * JSONException, the entries parsed before the failure are kept and returned. Keys that are
	 * absent or JSON null leave the matching CenterItem field unset.
	 */
	public static List<CenterItem> getStatus(Context pContext,
			String pJsonString) {

		Until vUntil = new Until(pContext);

		List<CenterItem> vList = new ArrayList<CenterItem>();

		if (pJsonString == null || pJsonString.length() <= 0)
			return vList;

		try {
			JSONObject vDate = new JSONObject(pJsonString);
			if (vDate.getInt("status") > 0) {
				JSONArray vArray = vDate.getJSONArray("list");
				for (int i = 0; i < vArray.length(); i++) {
					JSONObject vObject = (JSONObject) vArray.get(i);

					CenterItem vItem = new CenterItem();

					if (!vObject.isNull("center_id"))
						vItem.setCenter_id(vObject.getString("center_id"));

					if (!vObject.isNull("center_title"))
						vItem.setCenter_title(vObject.getString("center_title"));

					if (!vObject.isNull("center_icon"))
						vItem.setCenter_icon(vObject.getString("center_icon"));

					if (!vObject.isNull("center_content"))
						vItem.setCenter_content(vObject
								.getString("center_content"));

					if (!vObject.isNull("center_type"))
						vItem.setCenter_type(vObject.getString("center_type"));

					if (!vObject.isNull("center_url"))
						vItem.setCenter_url(vObject.getString("center_url"));

					if (!vObject.isNull("sort"))
						vItem.setSort(vObject.getString("sort"));

					if (!vObject.isNull("ad_content"))
						vItem.setAd_content(vObject.getString("ad_content"));

					if (!vObject.isNull("ad_img"))
						vItem.setAd_img(vObject.getString("ad_img"));

					if (!vObject.isNull("ad_pkgname"))
						vItem.setAd_pkgname(vObject.getString("ad_pkgname"));

					if (!vObject.isNull("ad_intro"))
						vItem.setAd_intro(vObject.getString("ad_intro"));

					if (!vObject.isNull("ad_path"))
						vItem.setAd_path(vObject.getString("ad_path"));

					if (!vObject.isNull("type"))
						vItem.setType(vObject.getString("type"));

					if (!vObject.isNull("key"))
						vItem.setKey(vObject.getString("key"));
					if (!vObject.isNull("key1"))
						vItem.setKey1(vObject.getString("key1"));

					// Entries of the Config.type_jingling type must pass the filter below before
					// they are added; all other entries are added unchanged at the end of the
					// loop.
					if (vItem.getCenter_type().equals(Config.type_jingling)) {

						DbUntil vDbUntil = new DbUntil(pContext);

						// The stored file named an is searched with String.contains for the
						// package name. A value that Until.StrIsNull accepts is replaced by an
						// empty string, so contains can still be called on it.
						String str = Until.readFileSystem(pContext, "an");

						if (Until.StrIsNull(str)) {
							str = "";
						}

						// 未记录、未安装的应用，或数据库中标记为 -1 的应用才显示
						if (!str.contains(vItem.getAd_pkgname())
								&& !vUntil.isApkAvailable(vItem.getAd_pkgname())
								&& !vUntil.isPackageHaveInstalled(vItem
										.getAd_path())
								|| vDbUntil.checktype(vItem.getAd_pkgname(), "-1")) {
							// Because && binds tighter than ||, the test reads (not in the file
							// and not available and not installed) or marked -1. For example, a
							// package listed in the file but marked -1 in the database is still
							// added.
							vList.add(vItem);
						}
						// continue skips the unconditional add below. A jingling entry that fails
						// the filter is never added, and one that passes is added only once.
						continue;

					}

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
