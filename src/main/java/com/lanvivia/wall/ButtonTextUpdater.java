/*
 * Sets the detail screen's download button for an action code. 1 shows downloading. 2 shows the
 * idle label, which is "earn now" when sdkType is 2 and "download now" otherwise. 3 shows install
 * and hides the see-other button, but only once the APK for the ad link is complete. Any other
 * code does nothing.
 */
package com.lanvivia.wall;

import android.view.View;

final class ButtonTextUpdater implements Runnable {
	
	private AdWallDetialActivity activity;
	
	private final int action;
	
	ButtonTextUpdater(AdWallDetialActivity activity, int action){
		this.activity = activity;
		this.action = action;
	}

	@Override
	public final void run() {
		
		switch (action) {
		case 1:
			if( activity.downloadButton != null){
				activity.downloadButton.setText("正在下载");	
			}
			break;
		case 2:
			if( activity.downloadButton != null){
				if( activity.sdkType == 2){
					activity.downloadButton.setText("立即赚取");	
				}else{
					activity.downloadButton.setText("立即下载");	
				}
				
			}
			break;
		case 3:
			// If the file is not yet complete, the button keeps its current text.
			if( activity.downloadButton != null && activity.isApkFileComplete(activity.adsBean.getAdLink())){
				activity.downloadButton.setText("立即安装");
				activity.seeOtherButton.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}		
	}
}
