package com.lanvivia.lottery.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivia.lottery.loadmore.LoadMoreListView;

/**
 * The records screen: the orders (30008) and the note shown when there are none (30023);
 * createItemView builds one order's row (30001-30022).
 */
public class MainLayout extends LotteryView {

	public static int themeId = 3;

	public MainLayout(Context context) {
		super(context);
		themeId = theme;
		setOrientation(VERTICAL);
		addView(createRow(context, "兑换记录", false));
		TextView empty = new TextView(context);
		empty.setId(30023);
		empty.setText("您还没有兑换记录");
		empty.setPadding(24, 24, 24, 24);
		empty.setVisibility(GONE);
		addView(empty);
		LoadMoreListView list = new LoadMoreListView(context);
		list.setId(30008);
		addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Lottery name (30007) with the double icon (30006), time (30001), the seven numbers
	 * (30011-30017), round (30003), draw (30004), prize state (30005), the face (30009) in its
	 * box (30010), the won icon (30022) and the phone.
	 */
	public View createItemView(Context context, String phone) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(VERTICAL);
		row.setPadding(16, 12, 16, 12);
		LinearLayout head = new LinearLayout(context);
		head.addView(image(context, 30006), new LinearLayout.LayoutParams(getMinSize() / 20, getMinSize() / 20));
		head.addView(text(context, 30007));
		head.addView(text(context, 30001));
		head.addView(image(context, 30022), new LinearLayout.LayoutParams(getMinSize() / 16, getMinSize() / 16));
		row.addView(head);
		LinearLayout numbers = new LinearLayout(context);
		for (int i = 0; i < 7; i++) {
			TextView number = text(context, 30011 + i);
			number.setTextColor(i < 6 ? Color.RED : Color.BLUE);
			number.setPadding(6, 0, 6, 0);
			numbers.addView(number);
		}
		row.addView(numbers);
		row.addView(text(context, 30003));
		row.addView(text(context, 30004));
		LinearLayout state = new LinearLayout(context);
		LinearLayout face = new LinearLayout(context);
		face.setId(30010);
		// The theme's accent behind the face: white faces on the theme colour, theme 5's red ones on white.
		face.setBackgroundColor(getAccentColor());
		face.addView(image(context, 30009), new LinearLayout.LayoutParams(getMinSize() / 16, getMinSize() / 16));
		state.addView(face);
		state.addView(text(context, 30005));
		row.addView(state);
		TextView owner = text(context, 0);
		owner.setText(phone == null || phone.length() == 0 ? "" : "手机：" + phone);
		row.addView(owner);
		return row;
	}

	private TextView text(Context context, int id) {
		TextView view = createText(context, id, null);
		view.setPadding(0, 0, 12, 0);
		return view;
	}

	private ImageView image(Context context, int id) {
		ImageView view = new ImageView(context);
		view.setId(id);
		return view;
	}
}
