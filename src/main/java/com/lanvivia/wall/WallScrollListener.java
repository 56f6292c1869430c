package com.lanvivia.wall;

import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.lanvivia.lottery.util.AppUtil;

/**
 * Loads the next page when the footer comes into view while scrolling down, and records the scroll
 * direction for the next callback. The load check uses the direction from the previous callback,
 * because the direction is updated only afterwards.
 */
final class WallScrollListener implements AbsListView.OnScrollListener {
	
	private AdWallRTBActivity activity;
	
	WallScrollListener( AdWallRTBActivity activity ){
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Position 0 is never stored, so the static field keeps the last position that was not the
		// top.
		if( firstVisibleItem != 0){
		   AdWallRTBActivity.screenChangeAtPosition = firstVisibleItem;   
		}
		
		// load more once the footer item becomes visible while scrolling down
		if (firstVisibleItem + visibleItemCount >= (activity.totallist.size() + 1) && !activity.isLoading &&
				!activity.isJudgeUpOrDown && AppUtil.isNetworkAvailable(activity)) {
			
			// The footer sits right after the ads at index totallist.size(). For example, 20 ads
			// put the footer at 20, so loading needs the first visible item plus the visible count
			// to reach at least 21.
			if( activity.arrayadapter != null && activity.arrayadapter.hasMore){		
				RelativeLayout view = (RelativeLayout) listView.getItemAtPosition(activity.totallist.size());
				if( view != null){
					activity.loadData( view, listView);
				}
			}
				
		}
		
		// Only a larger first visible position counts as scrolling down. An equal position sets
		// isJudgeUpOrDown, which blocks loading on the next callback.
		if( activity.tempLastFirstVisibleCount < firstVisibleItem){
			activity.isJudgeUpOrDown = false;
		}else{
			activity.isJudgeUpOrDown = true;
		}
		activity.tempLastFirstVisibleCount = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView listView, int scrollState) {
	}

}
