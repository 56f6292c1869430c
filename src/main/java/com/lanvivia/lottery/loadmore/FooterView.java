/*
 * Builds the load-more footer in code and switches what it shows. The footer is an outer
 * RelativeLayout with padding. Inside it sit a horizontal loading row, made of a progress bar and
 * a label, and a centred hint text. Both start invisible, and setState makes one of them visible.
 * show and hide switch the outer container between full and zero height. The container's bottom
 * margin serves as the pull distance that LoadMoreListView stretches and animates back.
 */
package com.lanvivia.lottery.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FooterView extends LinearLayout {

	private Context mContext;

	/**
	 * Outer row whose bottom margin grows with a pull and whose height show and hide toggle
	 * between zero and wrap-content.
	 */
	private RelativeLayout container;
	private LinearLayout loadingLayout;
	private TextView hintText;

	public FooterView(Context context) {
		super(context);
		this.mContext = context;

		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Padding and the 45 by 45 progress bar size are raw pixels, while both text sizes below
		// use dip.
		relativeLayout.setPadding(10, 10, 10, 10);
		relativeLayout.setLayoutParams(relativeParams);
		relativeLayout.setId(60001);

		LinearLayout linearLayout = new LinearLayout(mContext);
		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(relativeParams);
		linearLayout.setGravity(Gravity.CENTER);
		// Starts invisible, as does the hint text, so nothing shows until setState runs.
		linearLayout.setVisibility(View.INVISIBLE);
		linearLayout.setId(60002);

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				45, 45);
		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.setLayoutParams(imageParams);
		progressBar.setId(60005);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		final TextView loadingText = new TextView(mContext);
		loadingText.setLayoutParams(layoutParams);
		loadingText.setText("\u6b63\u5728\u52A0\u8F7D...");
		loadingText.setTextColor(Color.BLACK);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);


		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		hintText = new TextView(mContext);
		hintText.setId(60016);
		hintText.setLayoutParams(relativeParams);
		hintText.setText("\u67E5\u770B\u66f4\u591A");
		hintText.setTextColor(Color.BLACK);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		hintText.setGravity(Gravity.CENTER_HORIZONTAL);
		hintText.setVisibility(View.INVISIBLE);
		// The id set last, 60004, replaces 60016 and is the one looked up below.
		hintText.setId(60004);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		linearLayout.addView(progressBar);
		linearLayout.addView(loadingText);

		relativeLayout.addView(linearLayout);
		relativeLayout.addView(hintText);

		addView(relativeLayout);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// Replaced with LinearLayout params because every later method casts the container's
		// layout params to LinearLayout.LayoutParams; the RelativeLayout params set earlier would
		// make those casts throw.
		relativeLayout.setLayoutParams(linearLayoutParams);

		// These lookups depend on the ids set above, so changing an id in one place without the
		// other makes the field null.
		container = (RelativeLayout) relativeLayout
				.findViewById(60001);
		loadingLayout = (LinearLayout) relativeLayout
				.findViewById(60002);
		hintText = (TextView) relativeLayout
				.findViewById(60004);

	}

	/**
	 * Negative heights are dropped and the previous margin stays; for example, with margin 10 a
	 * request for -5 leaves 10.
	 */
	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		layoutParams.bottomMargin = height;
		container.setLayoutParams(layoutParams);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		return layoutParams.bottomMargin;
	}

	/**
	 * Collapses the footer to zero height without changing visibility; show restores wrap-content
	 * height.
	 */
	public void hide() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		layoutParams.height = 0;
		container.setLayoutParams(layoutParams);
	}

	/**
	 * @param state 1: release to load, 2: loading, otherwise normal
	 */
	public void setState(int state) {
		// Both views are hidden first so that exactly one of them is visible after the branch
		// below.
		hintText.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);

		if (state == 1) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("\u677E\u5F00\u52A0\u8F7D");
		} else if (state == 2) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("\u67E5\u770B\u66f4\u591A");
		}
	}

	public void show() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		container.setLayoutParams(layoutParams);
	}
}
