/*
 * Handles the get-verification-code button. It reads LotteryMainActivity's phone field, rejects a
 * number already bound, checks the format, and sends the number to getValidataCode.do through a
 * ConnectTask that reports back to the activity.
 */
package com.lanvivia.lottery;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.ConnectTask;
import com.lanvivia.lottery.util.RequestParams;

import java.util.Map;

/**
 * 应用内获取手机验证码按钮响应事件
 *
 */
final class PhoneBindClickListener implements View.OnClickListener {

	private LotteryMainActivity activity;
	private final Context context;

	PhoneBindClickListener(LotteryMainActivity lotteryMainActivity, Context context) {
		this.activity = lotteryMainActivity;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// A number equal to the stored user phone is rejected here, so rebinding the same number
		// never reaches the server. With no phone stored an empty field goes on to the format check.
		boolean alreadyBound = (activity.phoneEdit.getText() != null) && !AppUtil.getPhone(context).equals("") && activity.phoneEdit.getText().toString().trim().equals(AppUtil.getPhone(context));
		if (alreadyBound) {
			Toast.makeText(context, "此号码本手机已绑定", Toast.LENGTH_SHORT).show();
		} else {
			// Needs exactly 11 characters matching ^[1][358]\d{9}, e.g. 13812345678; this text is
			// not trimmed, so a trailing space makes 12 characters and fails.
			if ((activity.phoneEdit.getText() != null) && (activity.phoneEdit.getText().toString().length() == 11) && AppUtil.matches(activity.phoneEdit.getText().toString(), "^[1][358]\\d{9}")) {
				Map map = RequestParams.commonParams(context);
				map.put("userPhone", activity.phoneEdit.getText().toString());
				// The activity's shared asyncTaskUtil is cancelled if still running before the new
				// task replaces it.
				if ((activity.asyncTaskUtil != null) && (activity.asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING)) {
					activity.asyncTaskUtil.cancel(true);
				}
				activity.asyncTaskUtil = new ConnectTask(context, RequestParams.encodeParams(map), RequestParams.signParams(map), RequestParams.baseUrl + "/getValidataCode.do", true, true, activity);
				activity.asyncTaskUtil.execute();
			} else
				Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			// Runs after either the request or the error toast, but not after the already-bound
			// toast.
			activity.views.invalidate();
		}
	}
}
