package com.obnovex.appoffer;

/**
 * One offer of the wall, at its 1-based position.
 */
class AdItem {
	String appName;
	String packageName;
	/** The APK's file name. */
	String installPackage;
	/** 0 downloads in the app, else the link goes to the browser. */
	int downType;
	/** The label of the offer's button while the app is not installed. */
	String downLabel;
	/** How the offer is charged, sent back with the charge request. */
	int mt;
	/** What the offer's page shows: "已安装", or downLabel. */
	String installState;
}
