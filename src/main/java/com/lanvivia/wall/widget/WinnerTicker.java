/*
 * Draws a vertically scrolling list of winner messages, four rows at a time, centred in a box two
 * thirds of the shorter screen side wide. strResource builds the messages once from the result
 * list for an app id by filtering, formatting and shuffling them. They are cached in static
 * arrays, so later tickers reuse them and start reading at the static globalStrIdx. onDraw moves
 * every row up one pixel per frame and calls invalidate to request the next frame. After each full
 * row step it recycles the top row to the bottom with the next message, then holds still for 120
 * frames.
 */
package com.lanvivia.wall.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.lanvivia.lottery.bean.ResultBean;
import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.RequestParams;

import java.util.ArrayList;
import java.util.List;

public final class WinnerTicker extends TextView {

	/**
	 * The four messages on screen; str[3] is always the one most recently taken from str0.
	 */
	private String[] str = new String[4];

	private Paint paint = new Paint();
	private int yBase = 0;
	/**
	 * Row spacing in pixels, and also the number of frames per row step, since rows move one pixel
	 * per frame.
	 */
	private int scroll = 52;
	private int startOffset = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int scrollingSpeed = 1;
	private int textSize = 0;
	/**
	 * Frames counted since the last step or pause began; compared with scroll while moving and
	 * with 120 while paused.
	 */
	private int scrollTimes = 0;
	/**
	 * Which y slot currently holds str[0]; the slot advances by one at each step, so strings can
	 * shift in the array while the slots keep moving.
	 */
	private int strIdx = 0;
	private int yPos1 = 0;
	private int yPos2 = 0;
	private int yPos3 = 0;
	private int yPos4 = 0;
	/**
	 * Index of the next message in str0 to load; wraps to 0 past the end.
	 */
	private int i = 0;
	private boolean paused = false;

	/**
	 * str1 caches the built messages and str0 is what tickers read; every instance shares both
	 * until a ticker is created with changeRequest true.
	 */
	private static String str0[] = null, str1[] = null;

	/**
	 * Counts row steps across all tickers and becomes the starting index of the next ticker that
	 * finds str0 already set.
	 */
	private static int globalStrIdx = 0;

	public WinnerTicker(Context context, String appid, boolean changeRequest) {
		super(context);

		// Clearing the caches makes strResource fetch again; the context must be an Activity for
		// the cast below.
		if (changeRequest) {
			globalStrIdx = 0;
			str0 = null;
			str1 = null;
		}
		if (str0 != null) {
			i = globalStrIdx;
		} else {
			str0 = strResource(appid);
		}

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Only the shorter side is kept, so the sizes do not change with orientation.
		screenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;

		copyResource();
		paused = false;

		// For a 1080 px shorter side: text size 43, scroll 77 and startOffset 48, so the rows
		// start at 48, 125, 202 and 279.
		textSize = screenWidth / 25;
		scroll = screenWidth / 14;
		startOffset = (int) (screenWidth / 22.5);
		yBase = startOffset;
		yPos1 = yBase + 0;
		yPos2 = yBase + scroll;
		yPos3 = yBase + (scroll << 1);
		yPos4 = yBase + scroll * 3;
	}

	private static String[] strResource(String appid) {
		if (str1 != null)
			return str1;
		List<ResultBean> strBeans = RequestParams.getResultList(appid);
		List<ResultBean> tempBeans = new ArrayList<ResultBean>();
		try {
			for (int i = 0; i < strBeans.size(); i++) {
				// Keeps only entries whose phone text is a 1, then 3, 5 or 8, one digit, four
				// asterisks and four digits; no match returns null with str1 unset, so the next
				// call fetches again.
				if (AppUtil.matches(strBeans.get(i).getUserPhone(), "(^[1][358]\\d{1})\\*\\*\\*\\*\\d{4}"))
					tempBeans.add(strBeans.get(i));
			}
			if (tempBeans.size() == 0)
				return null;
			str1 = new String[tempBeans.size()];
			for (int i = 0; i < tempBeans.size(); i++) {
				String orderPrize;
				if (tempBeans.get(i).getType() == 0) {
					// Type 0 shows an amount: the prize divided by 100, in 亿 above 99999999.99, in
					// 万 above 9999, else plain; e.g. 1500000 gives 15000, then 1.5万.
					if (Double.valueOf(tempBeans.get(i).getOrderPrize()) / 100. > 9.9999999E07) {
						orderPrize = Double.valueOf(tempBeans.get(i).getOrderPrize()) / 100. / 1E08 + "亿";
					} else if (Double.valueOf(tempBeans.get(i).getOrderPrize()) / 100. > 9999) {
						orderPrize = Double.valueOf(tempBeans.get(i).getOrderPrize()) / 100. / 10000 + "万";
					} else {
						orderPrize = Double.valueOf(tempBeans.get(i).getOrderPrize()) / 100. + "";
					}	
					// Only the plain branch can end in .0, since the others end in the unit
					// character; 500.0 becomes 500.
					if (orderPrize.endsWith(".0")) {
						orderPrize = orderPrize.substring(0,orderPrize.length()-2);
					}
					str1[i] = "恭喜用户" + tempBeans.get(i).getUserPhone()
							+ "喜中奖金" + orderPrize + "元";
				} else {
					str1[i] = "恭喜用户" + tempBeans.get(i).getUserPhone() + "领取"
							+ tempBeans.get(i).getCount() + "注彩票";
				}
			}

			// shuffle the messages
			for (int i = 0; i < str1.length; i++) {
				// Fisher-Yates from the end: step i picks a slot from 0 to length-i-1 and swaps it
				// into the last unfixed place.
				int newPos = (int) (Math.random() * (str1.length - i));
				String temp = str1[str1.length - i - 1];
				str1[str1.length - i - 1] = str1[newPos];
				str1[newPos] = temp;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a list left half filled is not kept for the next ticker
			str1 = null;
			return null;
		}
		return str1;
	}

	private void copyResource() {
		if (str0 == null)
			return;
		// Fills the four visible rows from index i, wrapping to the start of str0, so fewer than
		// four messages repeat.
		for (int n = 0; n < 4; n++) {
			if (i < str0.length) {
				str[n] = str0[i];
			} else {
				i = 0;
				str[n] = str0[i];
			}
			i++;
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Two thirds of the shorter side wide and one fifth high, e.g. 720 by 216, whatever the
		// parent asks.
		setMeasuredDimension((screenWidth / 3) << 1, screenWidth / 5);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no messages nothing is drawn and invalidate is never called, so the frame loop does
		// not start.
		if (str0 == null)
			return;

		/** paint setup: */
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);

		/** renew data set: */
		if (scrollTimes == scroll) {
			// Stops a second renewal when scrollTimes passes scroll again during the 120-frame
			// pause.
			if (!paused) {
				paused = true;
				scrollTimes = 0;
				yBase = startOffset;
				globalStrIdx++;

				str[0] = str[1];
				str[1] = str[2];
				str[2] = str[3];
				if (i < str0.length) {
					str[3] = str0[i];
				} else {
					i = 0;
					str[3] = str0[i];
				}
				i++;
				// The slot that just left the top moves three spacings below startOffset; with
				// scroll 77, yPos1 goes from -29 to 279.
				switch (strIdx) {
				case 0:
					yPos1 = yBase + scroll * 3;
					strIdx = 1;
					break;
				case 1:
					yPos2 = yBase + scroll * 3;
					strIdx = 2;
					break;
				case 2:
					yPos3 = yBase + scroll * 3;
					strIdx = 3;
					break;
				case 3:
					yPos4 = yBase + scroll * 3;
					strIdx = 0;
					break;
				}
			}
		}

		/** scroll operation: */
		if (paused) {
			if (scrollTimes == 120) {
				scrollTimes = 0;
				paused = false;
			}
		} else {
			yPos1 -= scrollingSpeed;
			yPos2 -= scrollingSpeed;
			yPos3 -= scrollingSpeed;
			yPos4 -= scrollingSpeed;
		}

		/** display string: */
		switch (strIdx) {
		case 0:
			/** string 1, 2, 3, 4: */
			canvas.drawText(str[0], (screenWidth / 3) << 1 >> 1, yPos1, paint);
			canvas.drawText(str[1], (screenWidth / 3) << 1 >> 1, yPos2, paint);
			canvas.drawText(str[2], (screenWidth / 3) << 1 >> 1, yPos3, paint);
			canvas.drawText(str[3], (screenWidth / 3) << 1 >> 1, yPos4, paint);
			break;
		case 1:
			/** string 4, 1, 2, 3: */
			canvas.drawText(str[3], (screenWidth / 3) << 1 >> 1, yPos1, paint);
			canvas.drawText(str[0], (screenWidth / 3) << 1 >> 1, yPos2, paint);
			canvas.drawText(str[1], (screenWidth / 3) << 1 >> 1, yPos3, paint);
			canvas.drawText(str[2], (screenWidth / 3) << 1 >> 1, yPos4, paint);
			break;
		case 2:
			/** string 3, 4, 1, 2: */
			canvas.drawText(str[2], (screenWidth / 3) << 1 >> 1, yPos1, paint);
			canvas.drawText(str[3], (screenWidth / 3) << 1 >> 1, yPos2, paint);
			canvas.drawText(str[0], (screenWidth / 3) << 1 >> 1, yPos3, paint);
			canvas.drawText(str[1], (screenWidth / 3) << 1 >> 1, yPos4, paint);
			break;
		case 3:
			/** string 2, 3, 4, 1: */
			canvas.drawText(str[1], (screenWidth / 3) << 1 >> 1, yPos1, paint);
			canvas.drawText(str[2], (screenWidth / 3) << 1 >> 1, yPos2, paint);
			canvas.drawText(str[3], (screenWidth / 3) << 1 >> 1, yPos3, paint);
			canvas.drawText(str[0], (screenWidth / 3) << 1 >> 1, yPos4, paint);
			break;
		}

		scrollTimes += scrollingSpeed;
		// Requests the next frame at once, so both the scroll speed and the pause length depend on
		// the frame rate.
		invalidate();
	}

}
