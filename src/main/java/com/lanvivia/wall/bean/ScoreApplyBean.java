/*
 * Carries its seven fields with no validation or defaults, so any unset String reads as null and
 * sdkType reads as 0.
 */
package com.lanvivia.wall.bean;

/**
 * The fields of a score query or consume request.
 */
public class ScoreApplyBean {

	private String bundleId;
	private String appName;
	/**
	 * Has a setter but no getter in this class, so the app id can be stored here but not read back
	 * through this class.
	 */
	private String appId;
	private int sdkType;
	private String channel;
	private String uuid;
	private String extra;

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

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getSdkType() {
		return sdkType;
	}

	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
