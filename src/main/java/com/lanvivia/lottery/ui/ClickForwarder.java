/*
 * Passes a click on one view to a given LinearLayout by calling its performClick, so that layout's
 * own listener runs.
 */
package com.lanvivia.lottery.ui;

import android.view.View;
import android.widget.LinearLayout;

final class ClickForwarder implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		target.performClick();
	}

	private final LinearLayout target;

	ClickForwarder(LotteryView lotteryView,LinearLayout target) {
		super();
		this.target = target;
	}
}
