/*
 * Handles the lottery-prize query for AdWallRTBActivity. Both callbacks store the raw json in the
 * activity's static field. A businessStatus other than "2" finishes the activity and shows the
 * toast. Otherwise lotteryMsgStatus is set and initData runs. Failure passes null to initData and
 * success passes the json. Null json, unparsable json or a missing key falls through to initData.
 */
package com.lanvivia.wall;

import android.widget.Toast;

import com.lanvivia.lottery.interfaces.ConnectionInterFace;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class LotteryConnectionListener implements ConnectionInterFace {
	
	private AdWallRTBActivity activity;
	
	LotteryConnectionListener(AdWallRTBActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onConnectedFailed(String json, String businessStatus, String toastMsg) {
		AdWallRTBActivity.json = json;
		if( json != null){
			try {
				JSONObject j = new JSONObject(json);
				if( !j.getString("businessStatus").equals("2")){
					activity.finish();
					Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.lotteryMsgStatus = false;
		activity.initData(null);
	}

	@Override
	public final void onConnectedSucced(String json, String businessStatus, String toastMsg,
			List list) {
		AdWallRTBActivity.json = json;
		if( json != null){
			try {
				JSONObject j = new JSONObject(json);
				if( !j.getString("businessStatus").equals("2")){
					activity.finish();
					Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.lotteryMsgStatus = true;
		activity.initData(json);
	}
}
