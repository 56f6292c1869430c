/*
 * Handles taps on the wall list. A RelativeLayout item is the footer, and tapping it loads the
 * next page. Ads with wall position id 1 open AdWallDetialActivity with the request bean, theme
 * colour, ad and sdkType. Any other ad is opened if its app is installed, and otherwise the tap
 * reports a click, which may start the download.
 */
package com.lanvivia.wall;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.utils.WallTheme;

final class WallItemClickListener implements AdapterView.OnItemClickListener {
	
	private AdWallRTBActivity activity;
	
	WallItemClickListener(AdWallRTBActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		Object obj = parent.getItemAtPosition(position);
		if( obj instanceof RelativeLayout){
			if( parent.getItemAtPosition(position) == null ){
				return ;	
			}

			activity.loadData((RelativeLayout)parent.getItemAtPosition(position), (AbsListView)parent);
		}else{
			
			AdsBean adsbean = (AdsBean) parent
					.getItemAtPosition(position);
			
			if(adsbean.getAdWallPositionId() == 1) {
				
				Intent intentRev = new Intent(activity, AdWallDetialActivity.class);
				intentRev.putExtra("applyAdBean", activity.applyAdBean);
				intentRev.putExtra("bgcolor", WallTheme.color);
				intentRev.putExtra("adsBean", adsbean);
				intentRev.putExtra("sdkType", activity.sdkType);
				activity.startActivity(intentRev);
			}else{
				if( AppUtil.isAppInstalled(activity, adsbean.getdPackageName())){
					AppUtil.openApp(activity, adsbean.getdPackageName());
				}else{
					// The click is reported only with a network connection, so an offline tap on
					// an uninstalled ad does nothing.
					if (adsbean != null && activity.applyAdBean != null && AppUtil.isNetworkAvailable(activity)) {
						AdWallRTBView.reportClick(activity, adsbean, activity.applyAdBean, null, null);
					}
				}
			}
		}
	}

}
