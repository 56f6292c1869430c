/*
 * Handles a tap on the detail download button with three branches. An installed app is opened and
 * an open (type 4) is reported. A downloaded APK that is no longer downloading is installed
 * without any report. Otherwise a click is reported, which starts DownloadService for adAct 1 or
 * 2, and a download start is reported.
 */
package com.lanvivia.wall;

import android.view.View;

import com.lanvivia.lottery.util.AppUtil;

final class DownloadClickListener implements View.OnClickListener {

	private AdWallDetialActivity activity;
	
	DownloadClickListener(AdWallDetialActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (AppUtil.isAppInstalled(activity, activity.packageName)) {
			
			AppUtil.openApp(activity, activity.packageName);
			AdWallRTBView.reportAppDownload(activity, 4, activity.adsBean, activity.applyAdBean, null, null);
			
		} else if (!activity.isHasAppDownLoading(activity.packageName) && AppUtil.isApkDownloaded(activity.adsBean.getAdLink())){
			AppUtil.installApk(activity, activity.adsBean.getAdLink());
		} else {
			if (activity.adsBean != null && activity.applyAdBean != null) {
				
				AdWallRTBView.reportClick(activity, activity.adsBean, activity.applyAdBean, null, null);
				AdWallRTBView.reportAppDownload(activity, 1, activity.adsBean, activity.applyAdBean, null, null);
			}
		}
	}

}
