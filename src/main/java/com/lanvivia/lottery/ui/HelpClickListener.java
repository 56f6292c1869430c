/*
 * On each click, calls onHelpClick on the owning LotteryView with the context stored at
 * construction.
 */
package com.lanvivia.lottery.ui;

import android.content.Context;
import android.view.View;

final class HelpClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		owner.onHelpClick(context);
	}

	private LotteryView owner;
	private final Context context;

	HelpClickListener(LotteryView lotteryView, Context context) {
		super();
		this.owner = lotteryView;
		this.context = context;
	}
}
