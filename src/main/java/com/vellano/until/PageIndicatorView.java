/*
 * Draws one dot per page, centred across the view, with the current page in white and the rest in
 * gray; each setter triggers a redraw. Dot size follows the view height.
 */
package com.vellano.until;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page; the current page's dot is highlighted.
 */
public class PageIndicatorView extends View {
	int mTotalPage = 0;
	int mCurrentPage = 0;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int total) {
		mTotalPage = total;
		invalidate();
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float step = radius * 4;
		// Radius is a quarter of the height and dot centres are four radii apart. For height 20,
		// width 200 and 3 pages: radius 5, step 20, start (200−40)/2 = 80, dots at 80, 100 and
		// 120. A current page out of range highlights none.
		float start = (getWidth() - step * (mTotalPage - 1)) / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(start + i * step, getHeight() / 2f, radius, mPaint);
		}
	}
}
