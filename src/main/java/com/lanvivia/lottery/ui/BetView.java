/*
 * Builds the bet confirmation screen in code from a LotteryBean. Under a title row, a content
 * column shows the round and closing time, the numbers, the count and cost, the phone and code
 * rows, the terms check box and two buttons. Each view carries a fixed id so a controller can find
 * it by findViewById. The box starts checked, and the public updateCheckState redraws it later.
 */
package com.lanvivia.lottery.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivia.lottery.bean.LotteryBean;
import com.lanvivia.lottery.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The confirm screen of a bet: its round, numbers and cost, the phone (40004, clear icon 40008)
 * and SMS code (40005, get-code button 40001), the terms check box (40006, label 40009, terms
 * link 40007), back (40003) and confirm (40002); the content sits in 40010.
 */
public class BetView extends LotteryView {

	public BetView(Context context, LotteryBean bean) {
		super(context);
		setOrientation(VERTICAL);
		addView(createRow(context, "确认投注", false));
		LinearLayout container = new LinearLayout(context);
		container.setId(40010);
		container.setOrientation(VERTICAL);
		container.addView(createContent(context, bean), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void prepareLayout(Context context) {
		loadSettings(context);
	}

	public View createContent(Context context, LotteryBean bean) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setPadding(24, 24, 24, 24);
		// getLotteryDate must hold epoch milliseconds as digits, or Long.valueOf throws
		// NumberFormatException. The time is shown in the device's default zone and locale.
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(bean.getLotteryDate())));
		content.addView(createText(context, 0, "双色球 第" + bean.getLotteryIssue() + "期  截止 " + end));
		// A confirmed "03,07,12,19,25,33|05" shows as "03,07,12,19,25,33 + 05". The picker's form
		// with ':' is shown unchanged.
		TextView numbers = createText(context, 0, bean.getLotteryNum().replace("|", " + "));
		numbers.setTextColor(Color.RED);
		numbers.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize() + 2);
		content.addView(numbers);
		// The cost is AppUtil.coinPerBet as it stood when this view was built, whatever the count.
		content.addView(createText(context, 0, "共" + bean.getLotteryCount() + "注，消耗" + AppUtil.coinPerBet + "彩币"));
		addPhoneRows(context, content, 40004, 40008, 40005, 40001);
		LinearLayout checkRow = new LinearLayout(context);
		ImageView check = new ImageView(context);
		check.setId(40006);
		// The box is a square, a sixteenth of getMinSize() on each side.
		checkRow.addView(check, new LinearLayout.LayoutParams(getMinSize() / 16, getMinSize() / 16));
		checkRow.addView(createText(context, 40009, "我已阅读并同意"));
		TextView terms = createText(context, 40007, "《服务协议》");
		terms.setTextColor(highlightColor);
		checkRow.addView(terms);
		content.addView(checkRow);
		LinearLayout actions = new LinearLayout(context);
		actions.addView(createButton(context, 40003, "返回"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		actions.addView(createButton(context, 40002, "确认投注"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		content.addView(actions);
		// The private overload takes the box directly. At this point the content is not yet inside
		// this layout, so findViewById would not find id 40006.
		updateCheckState(true, check);
		return content;
	}

	/**
	 * The check box filled in the theme's colour when checked, grey when not.
	 */
	public void updateCheckState(boolean checked) {
		// This finds the box by id, so it needs the content already placed in this layout, as the
		// constructor does. Without it the lookup gives null and the next call throws.
		updateCheckState(checked, (ImageView) findViewById(40006));
	}

	private void updateCheckState(boolean checked, ImageView check) {
		// The checked state is kept on the view's selected flag, where isSelected can read it
		// back.
		check.setImageDrawable((Drawable) getOrCreateLabel(checked ? highlightColor : Color.LTGRAY).get());
		check.setSelected(checked);
	}

	public void refresh(View view) {
		view.invalidate();
	}
}
