/*
 * Runs on the UI thread to attach the panels that LayoutTask built. It stretches the container to
 * fill its parent and replaces its children with the three panels in order. It then has the
 * fragment bind its views and schedules the loading dialog to close half a second later.
 */
package com.lanvivia.lottery;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

final class LayoutApplier implements Runnable {

	private final LinearLayout container;
	private final View firstView;
	private final View secondView;
	private final View thirdView;
	private final ProgressDialog dialog;
	private LayoutTask parentTask;

	LayoutApplier(LayoutTask layoutTask, LinearLayout layout, View view, View view1, View view2,ProgressDialog dialog) {
		this.parentTask = layoutTask;
		this.container = layout;
		this.firstView = view;
		this.secondView = view1;
		this.thirdView = view2;
		this.dialog = dialog;
	}

	public final void run() {
		this.container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.container.removeAllViews();
		this.container.addView(this.firstView);
		this.container.addView(this.secondView);
		this.container.addView(this.thirdView);
		// initViews looks up the buttons and texts inside these panels, so it must come after the
		// addView calls.
		parentTask.fragment.initViews();
		parentTask.fragment.contentView.postDelayed(new DialogDismisser(this,dialog),500L);		
	}
}
