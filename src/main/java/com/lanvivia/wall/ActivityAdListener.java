/*
 * Merges each batch of ads delivered for AdWallRTBActivity into that activity's state and redraws
 * the wall. Installed apps are moved to the end of the batch. The first non-empty batch sets the
 * money unit. Ads are filed into the app list or the game list according to the request's wact
 * flag, and totallist is rebuilt from whichever list was updated. An impression is then reported
 * for the batch. Success and failure both end with the activity's endUpData, which closes the
 * loading cycle.
 */
package com.lanvivia.wall;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;
import com.lanvivia.wall.interfaces.AdListener;

import java.util.ArrayList;
import java.util.List;

final class ActivityAdListener implements AdListener{
	
	/**
	 * The activity whose lists, flags and adapter this listener reads and changes directly.
	 */
	private AdWallRTBActivity activity;
	
	ActivityAdListener(AdWallRTBActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceivedAd(List<AdsBean> ads, int tag, ApplyAdBean bean) {
		// Empties the installed-apps list shared with the activity so it holds only this batch's
		// installed apps, which are later sent as the hi value of the impression.
		if( activity.mHasInstallApp != null){
			activity.mHasInstallApp.removeAll(activity.mHasInstallApp);
		}

		if( ads != null && !ads.isEmpty()){
			// move already installed apps to the end of the list
			for(int i=0; i< ads.size(); i ++){
				String pk = ads.get(i).getdPackageName().trim();
				if( AppUtil.isAppInstalled(activity, pk)){
					activity.mHasInstallApp.add(ads.get(i));
				}
			}
			// removeAll followed by addAll moves installed apps to the end and keeps their order,
			// e.g. [A, B, C] with B installed becomes [A, C, B].
			ads.removeAll(activity.mHasInstallApp);
			ads.addAll(activity.mHasInstallApp);

		}else{
            // An empty or null list leaves the adapter as it is, but still applies the last-page
            // flags and ends loading below.
            ads = new ArrayList<AdsBean>();
        }

		// The unit is taken only once, from the first ad of the first non-empty batch that arrives
		// while wallView exists, and message 1 goes to the activity handler only when that unit is
		// non-empty.
		if( activity.unit == null){
			if(!ads.isEmpty() && activity.wallView != null){
				activity.unit = ads.get(0).getMonetary_unit();
				if( !activity.unit.equals("")){
					activity.handler.sendEmptyMessage(1);
				}
			}
		}

		// Tag 0 stops the adapter from offering more, and it turns off auto-loading for the
		// current tab, with buttonTag 0 for apps and 1 for games.
		if(tag == 0) {
				
			if( activity.arrayadapter != null){
				activity.arrayadapter.setHasMore(false);
			}

			if( AdWallRTBActivity.buttonTag == 0){
				activity.isAutoApp = false;
			}

			if(AdWallRTBActivity.buttonTag == 1){
				activity.isAutoGame = false;
			}
		}

		if( ads != null && !ads.isEmpty()) {

			activity.applyAdBean = bean;
			// totallist is cleared and refilled from the accumulated app or game list, so it
			// always mirrors the full list of the tab this response belongs to.
			activity.totallist.removeAll(activity.totallist);
			for(int i=0; i< ads.size(); i ++){
				// Only ads with wall position id 1 are kept in the app and game lists. Other ads
				// are still counted in the ids and the impression.
				if( ads.get(i).getAdWallPositionId() == 1){

					// An ad hasItems already finds takes its place rather than being added again,
					// so an ad that arrives twice is listed once.
					if( bean.getAdWact() == 1){
						int ni = activity.hasItems(activity.appList, ads.get(i));
						if( -1 == ni){
							activity.appList.add(ads.get(i));
						}else{
							activity.appList.set(ni, ads.get(i));
						}
					}else{
						int ni = activity.hasItems(activity.gameList, ads.get(i) );
						if( -1 == ni ){
							activity.gameList.add(ads.get(i));
						}else{
							activity.gameList.set(ni, ads.get(i));
						}
					}
				}
			}

			// Ids accumulate comma-joined across pages, and the leading comma from the first
			// append is stripped. For example, if getAdArrayId returns "5,6" and appIds is empty,
			// ",5,6" becomes "5,6".
			if( bean.getAdWact() == 1){
				activity.appIds += ","+activity.getAdArrayId(ads);
				if( activity.appIds.startsWith(",")){
					activity.appIds = activity.appIds.substring(1, activity.appIds.length());
				}
				activity.totallist.addAll(activity.appList);
			}else{
				activity.gameIds += ","+activity.getAdArrayId(ads);
				if( activity.gameIds.startsWith(",")){
					activity.gameIds = activity.gameIds.substring(1, activity.gameIds.length());
				}
				activity.totallist.addAll(activity.gameList);	
			}
			
			if( activity.arrayadapter != null){
				activity.arrayadapter.refreshItems();	
				activity.arrayadapter.notifyDataSetChanged(); 
			}
			
			// Because a combined id string is passed, getContent leaves out the single-package dpn
			// value for this batch impression.
			AdWallRTBView.reportImpression(ads.get(0), bean, activity.getAdString(ads), activity.getAdInfoString(ads), activity.getAdPackageNameString(activity.mHasInstallApp));
		}
		activity.endUpData();
	}

	@Override
	public final void onReceivedFailedAd(Object adWallView, String message) {

			// A failed request leaves all lists untouched and only ends the loading cycle.
			activity.endUpData();
	}
}
