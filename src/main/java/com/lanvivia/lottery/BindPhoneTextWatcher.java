/*
 * Keeps the activity in step with the phone field as the user types: after each edit,
 * afterTextChanged sets the delete icon's visibility and copies the field's text into
 * activity.tempPhone.
 */
package com.lanvivia.lottery;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 填写手机号码输入事件
 *
 */
final class BindPhoneTextWatcher implements TextWatcher {

	private LotteryMainActivity activity;

	BindPhoneTextWatcher(LotteryMainActivity lotteryMainActivity) {
		this.activity = lotteryMainActivity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The delete icon is gone while the field is empty and visible otherwise.
		if (s.length() == 0) {
			activity.delIcon.setVisibility(View.GONE);
		} else {
			activity.delIcon.setVisibility(View.VISIBLE);
		}
		// An emptied field leaves tempPhone null, not an empty string, so the activity sees no
		// number at all.
		if (s.length() == 0)
			activity.tempPhone = null;
		else {
			activity.tempPhone = s.toString();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
