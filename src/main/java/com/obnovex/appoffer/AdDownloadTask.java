/*
 * Blocking work meant for a background thread. It posts a start toast, then calls requestCharge,
 * which downloads the APK, sends the charge request and opens the installer, all with this ad's
 * data.
 */
package com.obnovex.appoffer;

/**
 * 在后台线程中下载并安装广告的apk，下载按广告位置计费。
 */
class AdDownloadTask implements Runnable {

	AdDownloadTask(AppOfferWebViewClient owner, String appName, String url, String pkg, String installPackage,
			int downType, String downLabel, int mt, int offerPos) {
		this.owner = owner;
		this.appName = appName;
		this.url = url;
		this.pkg = pkg;
		this.installPackage = installPackage;
		this.downType = downType;
		this.downLabel = downLabel;
		this.mt = mt;
		this.offerPos = offerPos;
	}

	final AppOfferWebViewClient owner;
	private final String appName, url, pkg, installPackage, downLabel;
	private final int downType, mt, offerPos;

	@Override
	public void run() {
		AppOfferUtil.toast(owner.activity, "开始下载" + appName);
		// installPackage fills requestCharge's type parameter; offer is true and notifyId is -1.
		AppOfferUtil.requestCharge(owner.activity, appName, url, pkg, installPackage, downType, downLabel, true, mt,
				offerPos, -1);
	}
}
