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
	public final void afterTextChanged(Editable tem) {
		// Keeps tempValidcode in step with the field; an empty field leaves it null rather than an
		// empty string.
		if (tem.length() == 0)
			activity.tempValidcode = null;
		else {
			activity.tempValidcode = tem.toString();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
