/*
 * Runs on the background thread that onCreateView starts. It finds the container inside the
 * fragment's BetPanelView, builds the info, shake and action panels, and passes them to the UI
 * thread for attaching.
 */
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
		LinearLayout container = (LinearLayout)fragment.contentView.findViewById(20025);
		LinearLayout infoPanel = fragment.contentView.createInfoPanel(fragment.context);
		LinearLayout shakePanel = fragment.contentView.createShakePanel(fragment.context);
		// Attaching is left to LayoutApplier because changes to the view hierarchy must happen on
		// the UI thread.
		LinearLayout actionPanel = fragment.contentView.createActionPanel(fragment.context);
		
		((FragmentActivity)fragment.context).runOnUiThread(new LayoutApplier(this,container, infoPanel, shakePanel, actionPanel,dialog));
	}
}
