/*
 * Restricts typed keys to the ten digits and asks the keyboard for a phone pad. Neither
 * constructor keeps its argument.
 */
package com.lanvivia.lottery;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only digits into a phone field.
 */
final class PhoneKeyListener extends NumberKeyListener {

	private static final char[] DIGITS = "0123456789".toCharArray();

	PhoneKeyListener(LotteryMainActivity activity) {
	}

	PhoneKeyListener(BetConfirmFragment fragment) {
	}

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
