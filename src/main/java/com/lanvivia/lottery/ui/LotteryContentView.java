/*
 * Builds the lottery's main screen and its bind-phone popup in code, and keeps the shared config
 * in AppUtil current. inflate clears and rebuilds the whole tree, so views found before it go
 * stale. bindView then labels the bind tile from the phone saved on the device. updateData parses
 * a config reply into AppUtil's balance, coins per bet and title, then passes the raw reply to
 * saveResponse. The popup from createView is not added to this layout.
 */
package com.lanvivia.lottery.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivia.lottery.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lottery's main screen: balance (10010), coins per bet (10011), tips (10012) over the
 * background picture (10013), and the tiles buy (10001), records (10002) and bind phone (10003);
 * createView builds the bind-phone popup (10004-10008, 10016).
 */
public class LotteryContentView extends LotteryView {

	public LotteryContentView(Context context) {
		super(context);
	}

	public void setup(Context context) {
		loadSettings(context);
	}

	/**
	 * Builds the main screen anew and returns this view.
	 */
	public LotteryContentView inflate(Context context) {
		// Removing the old children lets inflate be called again without stacking a second screen
		// under the first.
		removeAllViews();
		// loadSettings runs before any view is built, so whatever it sets is ready for the helpers
		// below.
		loadSettings(context);
		setOrientation(VERTICAL);
		addView(createRow(context, "彩票中心", false));
		FrameLayout body = new FrameLayout(context);
		ImageView background = new ImageView(context);
		background.setId(10013);
		body.addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(VERTICAL);
		column.setPadding(24, 24, 24, 24);
		// The balance starts at "彩币：0" and the next two lines start empty until the caller fills
		// them.
		column.addView(label(context, 10010, "彩币：0", 20));
		column.addView(label(context, 10011, "", 14));
		column.addView(label(context, 10012, "", 14));
		RelativeLayout buy = new RelativeLayout(context);
		buy.setId(10001);
		TextView buyText = label(context, 0, "兑换彩票", 18);
		// The buy tile is a RelativeLayout, so its label is centred by a rule. The LinearLayout
		// tiles are centred through tile's gravity instead.
		RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centered.addRule(RelativeLayout.CENTER_IN_PARENT);
		buy.addView(buyText, centered);
		// Each tile is full width and a sixth of getMinSize() tall.
		column.addView(tile(context, buy), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getMinSize() / 6));
		LinearLayout records = new LinearLayout(context);
		records.setId(10002);
		records.addView(label(context, 0, "兑换记录", 18));
		column.addView(tile(context, records), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getMinSize() / 6));
		LinearLayout bind = new LinearLayout(context);
		bind.setId(10003);
		// The label inside the bind tile keeps id 10009 so bindView can find it and change its
		// text.
		bind.addView(label(context, 10009, "绑定手机", 18));
		column.addView(tile(context, bind), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getMinSize() / 6));
		body.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return this;
	}

	private View tile(Context context, View tile) {
		tile.setClickable(true);
		tile.setPadding(16, 16, 16, 16);
		// getLargePair().get() must hold a Drawable array, or this cast throws.
		tile.setBackgroundDrawable(createStateDrawables((android.graphics.drawable.Drawable[]) getLargePair().get()));
		if (tile instanceof LinearLayout) {
			((LinearLayout) tile).setGravity(Gravity.CENTER);
		}
		return tile;
	}

	private TextView label(Context context, int id, String text, int size) {
		TextView view = createText(context, id, text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		return view;
	}

	/**
	 * The bound phone on the bind tile.
	 */
	public void bindView(Context context, View view) {
		// view must be the tree built by inflate. Before that, the lookup gives null and setText
		// throws.
		TextView bind = (TextView) view.findViewById(10009);
		String phone = AppUtil.getPhone(context);
		// An 11-character phone such as 13800000000 shows "已绑定 138****0000": the first three
		// characters, four stars, then the rest from index 7. Any other length, including the ""
		// that getPhone returns when none is saved, shows the unbound label.
		bind.setText(phone.length() == 11 ? "已绑定 " + phone.substring(0, 3) + "****" + phone.substring(7) : "绑定手机");
	}

	public void refresh(Context context, View view) {
		bindView(context, view);
	}

	/**
	 * A config reply: the balance, the coins per bet and the title, and the round it saves.
	 */
	public void updateData(Context context, String response) {
		try {
			JSONObject json = new JSONObject(response);
			// qty is stored as the server sent it. A missing key stores null, not an empty string.
			AppUtil.coinBalance = json.optString("qty", null);
			// A missing cpNum reads as "0", so the confirm screen shows a cost of 0 rather than
			// null.
			AppUtil.coinPerBet = json.optString("cpNum", "0");
			AppUtil.lotteryTitle = json.optString("lotteryTitle");
		} catch (JSONException e) {
			// A reply that is not JSON throws before any field is set, so all three AppUtil fields
			// keep their old values.
			AppUtil.logError("config", e);
		}
		// This runs even when parsing failed, so saveResponse receives every raw reply.
		saveResponse(context, response);
	}

	/**
	 * Keeps the popup's views shown as they are.
	 */
	public void showView(View views) {
		// A null view is ignored. Any other view is made visible, whether it was hidden or gone
		// before.
		if (views != null) {
			views.setVisibility(VISIBLE);
		}
	}

	/**
	 * The bind-phone popup: phone (10006) with its clear icon (10016), code (10007) with the
	 * get-code button (10008), bind (10004) and close (10005).
	 */
	public View createView(Context context) {
		LinearLayout popup = new LinearLayout(context);
		popup.setOrientation(VERTICAL);
		popup.setBackgroundColor(Color.WHITE);
		popup.setPadding(24, 24, 24, 24);
		popup.addView(label(context, 0, "绑定手机，中奖后凭手机号领奖", 16));
		// These are the same phone and code rows as the confirm screen, under this popup's ids.
		addPhoneRows(context, popup, 10006, 10016, 10007, 10008);
		LinearLayout actions = new LinearLayout(context);
		actions.addView(createButton(context, 10004, "绑定"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		actions.addView(createButton(context, 10005, "关闭"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		popup.addView(actions);
		return popup;
	}
}
