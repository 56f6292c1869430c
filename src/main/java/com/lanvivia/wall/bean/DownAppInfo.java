/*
 * Serializable wrapper passed as the "dAppInfo" extra: bundleId keys the running-download set and
 * the state broadcasts, appName fills the toasts, and adsBean feeds the completion report.
 */
package com.lanvivia.wall.bean;

import java.io.Serializable;

/**
 * An app download handed to DownloadService.
 */
public class DownAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private AdsBean adsBean;
	private String bundleId;
	/**
	 * Only set; nothing in this class reads it back.
	 */
	private int status;
	private String appName;

	public AdsBean getAdsBean() {
		return adsBean;
	}

	public void setAdsBean(AdsBean adsBean) {
		this.adsBean = adsBean;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
