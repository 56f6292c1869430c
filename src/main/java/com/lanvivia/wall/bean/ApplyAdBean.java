/*
 * Mutable request state shared by the ad list query and the reports; it also rides as the
 * "applyAdBean" intent extra into DownloadService. BaseAdWallView.getMd5Token joins appId, uuid
 * and time with no separators, so all three must be set before the token is computed, and the
 * token must be computed again whenever time changes. For example, appId "7", uuid "ab" and time
 * 100 hash the text "7ab100".
 */
package com.lanvivia.wall.bean;

import java.io.Serializable;

/**
 * The wall's request: what the app, the device and the query are. AdWallRTBView.initApplyBean
 * fills it; the ad list query and every report are built from it.
 */
public class ApplyAdBean implements Serializable {

	/**
	 * A fixed version id, so the serialized extra stays readable as long as the field list keeps
	 * the same names and types.
	 */
	private static final long serialVersionUID = 1L;

	/** Ads per page. */
	private int adCount = 10;
	/**
	 * This class has no setters for latitude and longitude, so both keep their empty-string
	 * defaults.
	 */
	private String latitude = "";
	private String longitude = "";
	/** The user the wall credits when the host app sets none. */
	private String userId = "0";
	private int adWact;
	private int adWallPositionId;
	private String bundleId;
	private String appName;
	private String appId;
	/**
	 * appVer has a setter but no getter in this class.
	 */
	private String appVer;
	private String sdkVer;
	private String system;
	private int sdkType;
	private String adSize;
	/**
	 * An int here, while BaseAdWallView keeps the test flag as a boolean, so filling this field
	 * means converting between the two.
	 */
	private int isTestMode;
	private String service;
	/**
	 * Part of the MD5 token input, so changing time without recomputing token leaves the two out
	 * of step.
	 */
	private long time;
	private String uuid;
	/**
	 * Holds the value getMd5Token derives from appId, uuid and time.
	 */
	private String token;
	private String resolution;
	private int route;
	private String devType;
	private String devBrand;
	private String netType;
	private String adPosit;
	private String devUse;

	public int getAdWact() {
		return adWact;
	}

	public void setAdWact(int adWact) {
		this.adWact = adWact;
	}

	public int getAdWallPositionId() {
		return adWallPositionId;
	}

	public void setAdWallPositionId(int adWallPositionId) {
		this.adWallPositionId = adWallPositionId;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getSdkVer() {
		return sdkVer;
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public int getSdkType() {
		return sdkType;
	}

	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public String getAdSize() {
		return adSize;
	}

	public void setAdSize(String adSize) {
		this.adSize = adSize;
	}

	/**
	 * There is no matching setter, so this returns the initial 10 unless the field is changed
	 * inside this class.
	 */
	public int getAdCount() {
		return adCount;
	}

	public int getIsTestMode() {
		return isTestMode;
	}

	public void setIsTestMode(int isTestMode) {
		this.isTestMode = isTestMode;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public int getRoute() {
		return route;
	}

	public void setRoute(int route) {
		this.route = route;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getDevBrand() {
		return devBrand;
	}

	public void setDevBrand(String devBrand) {
		this.devBrand = devBrand;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getAdPosit() {
		return adPosit;
	}

	public void setAdPosit(String adPosit) {
		this.adPosit = adPosit;
	}

	public String getDevUse() {
		return devUse;
	}

	public void setDevUse(String devUse) {
		this.devUse = devUse;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
