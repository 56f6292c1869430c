package com.lanvivia.wall;

import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.lanvivia.lottery.util.AppUtil;

final class WallScrollListener implements AbsListView.OnScrollListener {
	
	private AdWallRTBActivity activity;
	
	WallScrollListener( AdWallRTBActivity activity ){
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// Position 0 is not stored, so the last non-zero first visible row is kept.
		if( arg1 != 0){
		   AdWallRTBActivity.screenChangeAtPosition = arg1;   
		}
		
		// load more once the footer item becomes visible while scrolling down
		if (arg1 + arg2 >= (activity.totallist.size() + 1) && !activity.isLoading &&
				!activity.isJudgeUpOrDown && AppUtil.isNetworkAvailable(activity)) {
			
			// The footer row sits at index totallist.size(), one past the last ad. Example: with
			// 20 ads, first row 15 and 6 visible rows, 15 + 6 = 21 >= 21 loads more.
			if( activity.arrayadapter != null && activity.arrayadapter.hasMore){		
				RelativeLayout view = (RelativeLayout) arg0.getItemAtPosition(activity.totallist.size());
				if( view != null){
					activity.loadData( view, arg0);
				}
			}
				
		}
		
		// isJudgeUpOrDown becomes true when the first visible row did not increase, and that
		// blocks loading on the next call.
		if( activity.tempLastFirstVisibleCount < arg1){
			activity.isJudgeUpOrDown = false;
		}else{
			activity.isJudgeUpOrDown = true;
		}
		activity.tempLastFirstVisibleCount = arg1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

}
