/*
 * Handles a back tap: sets result 1 on the hosting FragmentActivity, then pops one
 * support-fragment back-stack entry if there is one, otherwise finishes the activity.
 */
package com.lanvivia.lottery.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

final class BackButtonListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		try {
			((FragmentActivity) activityContext).setResult(1);
			if (((FragmentActivity) activityContext)
					.getSupportFragmentManager().getBackStackEntryCount() > 0)
				((FragmentActivity) activityContext)
						.getSupportFragmentManager().popBackStack();
			else
				((FragmentActivity) activityContext).finish();
		} catch (Exception e) {
			// If the context is not a FragmentActivity, the cast throws here and the tap does
			// nothing.
			e.fillInStackTrace();
		}
	}

	private final Context activityContext;

	BackButtonListener(LotteryView lotteryView, Context context) {
		super();
		activityContext = context;
	}
}
