package com.lanvivia.lottery;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

final class LayoutTask implements Runnable{

	final LotteryFragment fragment;
	private final ProgressDialog dialog;

	LayoutTask(LotteryFragment fragment,ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public final void run() {
		LinearLayout localLinearLayout = (LinearLayout)fragment.contentView.findViewById(20025);
		LinearLayout localInfoPanel = fragment.contentView.createInfoPanel(fragment.context);
		LinearLayout localShakePanel = fragment.contentView.createShakePanel(fragment.context);
		LinearLayout localActionPanel = fragment.contentView.createActionPanel(fragment.context);
		
		((FragmentActivity)fragment.context).runOnUiThread(new LayoutApplier(this,localLinearLayout, localInfoPanel, localShakePanel, localActionPanel,dialog));
	}
}
