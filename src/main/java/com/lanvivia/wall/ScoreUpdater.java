package com.lanvivia.wall;

import com.lanvivia.lottery.util.AppUtil;

/**
 * Shows the score formatted on score_tv and keeps the raw value in the activity's static score. It
 * touches a view, so it must run on the UI thread.
 */
final class ScoreUpdater implements Runnable {
	
	private AdWallRTBActivity activity;
	
	private final double score;
	
	ScoreUpdater(AdWallRTBActivity activity, double score){
		this.activity = activity;
		this.score = score;
	}

	@Override
	public final void run() {
		
		activity.score_tv.setText(AppUtil.formatScore(score));
		AdWallRTBActivity.score = score;
	}
}
