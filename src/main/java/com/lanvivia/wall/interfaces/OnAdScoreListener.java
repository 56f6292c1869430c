package com.lanvivia.wall.interfaces;

import android.content.Context;

import java.util.List;

/**
 * The score API's answer: the score text with the point list, or the failure message.
 */
public interface OnAdScoreListener {

	void onReceivedScoreSuccess(Context context, int type, String score, List pointList);

	void onReceivedScoreFaild(Context context, int type, String message);
}
