package com.lanvivia.lottery.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One ball of the picker's grid: as tall as it is wide.
 */
final class BallCellLayout extends RelativeLayout {

	BallCellLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
