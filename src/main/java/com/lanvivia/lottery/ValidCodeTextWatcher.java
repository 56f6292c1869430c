/*
 * Keeps LotteryMainActivity's tempValidcode in step with the verification-code field after each
 * edit.
 */
package com.lanvivia.lottery;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 填写验证码输入事件
 *
 */
final class ValidCodeTextWatcher implements TextWatcher {

	private LotteryMainActivity activity;

	ValidCodeTextWatcher(LotteryMainActivity lotteryMainActivity) {
		this.activity = lotteryMainActivity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// An empty field stores null, never an empty string, so a cleared code reads the same as
		// one never typed.
		if (s.length() == 0)
			activity.tempValidcode = null;
		else {
			activity.tempValidcode = s.toString();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
