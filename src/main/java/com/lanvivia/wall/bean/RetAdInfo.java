package com.lanvivia.wall.bean;

/**
 * What the wall has already shown: the ids sent back as "la" so the server answers the next page.
 */
public class RetAdInfo {

	private String lastAd;

	public String getLastAd() {
		return lastAd;
	}

	public void setLastAd(String lastAd) {
		this.lastAd = lastAd;
	}
}
