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
	public final void onItemClick(AdapterView<?> arg0, View arg1,
			final int arg2, long arg3) {

		// A RelativeLayout row triggers loadData, the same call WallScrollListener makes for the
		// row after the last ad. Every other row is an AdsBean.
		Object obj = arg0.getItemAtPosition(arg2);
		if( obj instanceof RelativeLayout){
			if( arg0.getItemAtPosition(arg2) == null ){
				return ;	
			}

			activity.loadData((RelativeLayout)arg0.getItemAtPosition(arg2), (AbsListView)arg0);
		}else{
			
			AdsBean adsbean = (AdsBean) arg0
					.getItemAtPosition(arg2);
			
			// Position id 1 opens the detail screen. Other ads act at once: an installed app is
			// opened, otherwise a click is reported while online, and that report starts the
			// download for act 1 or 2.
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
					if (adsbean != null && activity.applyAdBean != null && AppUtil.isNetworkAvailable(activity)) {
						AdWallRTBView.reportClick(activity, adsbean, activity.applyAdBean, null, null);
					}
				}
			}
		}
	}

}
