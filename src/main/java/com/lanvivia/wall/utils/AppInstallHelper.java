package com.lanvivia.wall.utils;

import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The ads whose APKs are being fetched, by package name, so the install report can be sent when
 * the package arrives.
 */
public class AppInstallHelper {

	private static final Map<String, AdsBean> ads = new HashMap<String, AdsBean>();
	private static final Map<String, ApplyAdBean> applies = new HashMap<String, ApplyAdBean>();

	public static synchronized void saveAdsBean(String packageName, AdsBean bean) {
		ads.put(packageName, bean);
	}

	public static synchronized void saveApplyAdBean(String packageName, ApplyAdBean bean) {
		applies.put(packageName, bean);
	}

	public static synchronized AdsBean getAdsBean(String packageName) {
		return ads.get(packageName);
	}

	public static synchronized ApplyAdBean getApplyAdBean(String packageName) {
		return applies.get(packageName);
	}
}
