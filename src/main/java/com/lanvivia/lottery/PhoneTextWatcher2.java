package com.lanvivia.lottery;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 填写手机号码输入事件
 *
 */
final class PhoneTextWatcher2 implements TextWatcher {

	private LotteryMainActivity activity;

	PhoneTextWatcher2(LotteryMainActivity lotteryMainActivity) {
		this.activity = lotteryMainActivity;
	}

	@Override
	public final void afterTextChanged(Editable tem) {
		// The delete icon is GONE (8) while the field is empty and VISIBLE (0) otherwise.
		if (tem.length() == 0) {
			activity.delIcon.setVisibility(8);
		} else {
			activity.delIcon.setVisibility(0);
		}
		// Empty input is stored as null, not as an empty string.
		if (tem.length() == 0)
			activity.tempPhone = null;
		else {
			activity.tempPhone = tem.toString();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
