/*
 * Serializable data holder for one ad, with no logic of its own. Instances travel inside
 * DownAppInfo through intent extras to DownloadService and are kept by AppInstallHelper for the
 * install report, so every field must stay serializable.
 */
package com.lanvivia.wall.bean;

import java.io.Serializable;

/**
 * One ad of the wall list, as the ad server sends it.
 */
public class AdsBean implements Serializable {

	/**
	 * A fixed version id, so the serialized form stays compatible as long as the field list keeps
	 * the same names and types.
	 */
	private static final long serialVersionUID = 1L;

	private String idAd;
	private String adInfo;
	private String adLink;
	/**
	 * adAct and adWallPositionId are plain ints, so an ad that never had them set reads as 0.
	 */
	private int adAct;
	private int adWallPositionId;
	private String dAppName;
	private String dAppIcon;
	private String dPackageName;
	private String dAppDesc;
	private String points;
	private String monetary_unit;

	public String getIdAd() {
		return idAd;
	}

	public void setIdAd(String idAd) {
		this.idAd = idAd;
	}

	public String getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(String adInfo) {
		this.adInfo = adInfo;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public int getAdAct() {
		return adAct;
	}

	public void setAdAct(int adAct) {
		this.adAct = adAct;
	}

	public int getAdWallPositionId() {
		return adWallPositionId;
	}

	public void setAdWallPositionId(int adWallPositionId) {
		this.adWallPositionId = adWallPositionId;
	}

	public String getdAppName() {
		return dAppName;
	}

	public void setdAppName(String dAppName) {
		this.dAppName = dAppName;
	}

	public String getdAppIcon() {
		return dAppIcon;
	}

	public void setdAppIcon(String dAppIcon) {
		this.dAppIcon = dAppIcon;
	}

	public String getdPackageName() {
		return dPackageName;
	}

	public void setdPackageName(String dPackageName) {
		this.dPackageName = dPackageName;
	}

	public String getdAppDesc() {
		return dAppDesc;
	}

	public void setdAppDesc(String dAppDesc) {
		this.dAppDesc = dAppDesc;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getMonetary_unit() {
		return monetary_unit;
	}

	public void setMonetary_unit(String monetary_unit) {
		this.monetary_unit = monetary_unit;
	}
}
