/*
 * Linear layout whose background comes from LotteryWebView, built for the layout's current height.
 */
package com.lanvivia.lottery;

import android.content.Context;
import android.widget.LinearLayout;

final class BarBackgroundLayout extends LinearLayout {

	private LotteryWebView webView;

	BarBackgroundLayout(LotteryWebView lotteryWebView, Context context) {
		super(context);
		this.webView = lotteryWebView;
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Called on every size change, so each new height gets a freshly built background.
		this.setBackgroundDrawable(webView.getBarBackground(h));
	}
}
