/*
 * Runs the ad wall screen. onCreate reads the extras, applies the theme, wires the wall view and
 * builds the title, points bar, tabs and footer; then it either requests the lottery's last draw
 * (sdkType 3) or calls initData at once. initData adds any draw rows and the list, and selectTab
 * fills totallist from the tab's cache, asking for a first page when that cache is empty. loadData
 * sends a page request on a worker thread and reports through wallView.notifyMsg. isLoading blocks
 * a second request and tab switches until endUpData clears it.
 */
package com.lanvivia.wall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.RequestParams;
import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;
import com.lanvivia.wall.interfaces.OnAdScoreListener;
import com.lanvivia.wall.utils.WallTheme;
import com.lanvivia.wall.widget.DownloadItemView;
import com.lanvivia.wall.widget.WinnerTicker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wall (extras sdkType 2 point wall or 3 lottery wall, appId, tm, theme, clsName): the apps
 * and games tabs list the ad server's ads page by page, installed apps last; the points bar shows
 * the user's score when the host app asked for it; the lottery wall first shows the last draw and
 * the winners. Views are built in code.
 */
public class AdWallRTBActivity extends Activity {

	/**
	 * Static, so it outlives the activity; onCreate resets it to 0 so each new wall starts on the
	 * apps tab.
	 */
	static int buttonTag = 0;
	static int screenChangeAtPosition = 0;
	static String json;
	static double score;

	List<AdsBean> mHasInstallApp = new ArrayList<AdsBean>();
	/**
	 * The current tab's rows; WallAdapter sees changes only after refreshItems copies them.
	 */
	List<AdsBean> totallist = new ArrayList<AdsBean>();
	List<AdsBean> appList = new ArrayList<AdsBean>();
	List<AdsBean> gameList = new ArrayList<AdsBean>();
	String unit;
	/**
	 * Comma-joined ids shown so far on the apps and games tabs; loadData sends the current tab's
	 * string with each page request.
	 */
	String appIds = "";
	String gameIds = "";
	AdWallRTBView wallView;
	WallAdapter arrayadapter;
	/**
	 * isAutoApp and isAutoGame say whether each tab may have further pages. isLoading is true from
	 * loadData until endUpData runs.
	 */
	boolean isAutoApp = true, isAutoGame = true, lotteryMsgStatus, isLoading, isJudgeUpOrDown;
	ApplyAdBean applyAdBean;
	TextView score_tv;
	int sdkType;
	int tempLastFirstVisibleCount;

	String appId;
	boolean testMode;
	OnAdScoreListener hostListener;
	LinearLayout root;
	TextView unitText, footerText;
	RelativeLayout footer;
	ListView listView;
	Button appTab, gameTab;

	/**
	 * Created with the activity on the main thread. Message 1 copies unit into the points bar, so
	 * unit must be set before that message is sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				unitText.setText(unit);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		sdkType = intent.getIntExtra("sdkType", 2);
		appId = intent.getStringExtra("appId");
		testMode = intent.getBooleanExtra("tm", false);
		// Set before any view is built, because the title, points bar, tabs and footer read their
		// colors from WallTheme.
		WallTheme.setTheme(intent.getIntExtra("theme", 3));
		hostListener = AdWallRTBScore.makeListener(this, intent.getStringExtra("clsName"));
		buttonTag = 0;
		// The test flag and this activity's listener are set on the wall view each time a wall
		// opens, so page answers reach this activity.
		wallView = AdWallRTBView.getInstance(this);
		wallView.isTestMode = testMode;
		wallView.onAdListener = new ActivityAdListener(this);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		RelativeLayout title = new RelativeLayout(this);
		title.setBackgroundColor(WallTheme.color);
		Button back = new Button(this);
		back.setId(20001);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title.addView(back);
		TextView titleText = text(sdkType == 3 ? "彩票墙" : "积分墙", 18, Color.WHITE);
		titleText.setId(20002);
		RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centered.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.addView(titleText, centered);
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout points = new LinearLayout(this);
		points.setId(20003);
		points.setPadding(16, 8, 16, 8);
		points.addView(text("我的积分：", 14, WallTheme.titleTextColor));
		score_tv = text(AppUtil.formatScore(score), 14, WallTheme.priceTextColor);
		score_tv.setId(20004);
		points.addView(score_tv);
		unitText = text("", 14, WallTheme.titleTextColor);
		unitText.setId(20005);
		points.addView(unitText);
		// The points bar is hidden when the dev preference isDisplayGold is false, and onResume
		// queries the score only while it is visible.
		points.setVisibility(getSharedPreferences("dev", MODE_PRIVATE).getBoolean("isDisplayGold", true)
				? View.VISIBLE : View.GONE);
		root.addView(points);

		LinearLayout tabs = new LinearLayout(this);
		appTab = tab("应用", 20006, 0);
		gameTab = tab("游戏", 20007, 1);
		tabs.addView(appTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tabs.addView(gameTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(tabs);

		footer = new RelativeLayout(this);
		footerText = text("点击加载更多", 14, WallTheme.infoTextColor);
		footerText.setId(20008);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, 24, 0, 24);
		footer.addView(footerText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The list is not added to root here; initData adds it last, after any lottery rows.
		listView = new ListView(this);
		listView.setId(20009);
		arrayadapter = new WallAdapter();
		listView.setAdapter(arrayadapter);
		listView.setOnScrollListener(new WallScrollListener(this));
		listView.setOnItemClickListener(new WallItemClickListener(this));
		setContentView(root);

		// The lottery wall waits for the last draw. Until initData runs, the list is not in the
		// layout and no page is requested.
		if (sdkType == 3) {
			RequestParams.requestLastPrize(this, appId, new LotteryConnectionListener(this));
		} else {
			initData(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// score_tv's parent is the points bar, so this tests the isDisplayGold setting.
		if (((View) score_tv.getParent()).getVisibility() == View.VISIBLE) {
			AdWallRTBScore.querryScore(this, appId, new OnAdScoreListener() {
				public void onReceivedScoreSuccess(android.content.Context context, int type, String score, List list) {
					// Posted with runOnUiThread so the view is touched on the main thread
					// whichever thread the callback uses. When a host listener was made from
					// clsName, it also receives both outcomes.
					runOnUiThread(new ScoreUpdater(AdWallRTBActivity.this, Double.parseDouble(score)));
					if (hostListener != null) {
						hostListener.onReceivedScoreSuccess(context, type, score, list);
					}
				}

				public void onReceivedScoreFaild(android.content.Context context, int type, String message) {
					if (hostListener != null) {
						hostListener.onReceivedScoreFaild(context, type, message);
					}
				}
			});
		}
	}

	/**
	 * Shows the wall: with the lottery's last draw (the reply of requestLastPrize) when it came,
	 * then the list, whose first page is requested here.
	 */
	void initData(String lastPrize) {
		// Draw rows appear only when a reply came and lotteryMsgStatus is set. A reply that is not
		// JSON is logged, and the list is shown without those rows.
		if (lastPrize != null && lotteryMsgStatus) {
			JSONObject prize = null;
			try {
				prize = new JSONObject(lastPrize);
			} catch (Exception e) {
				AppUtil.logError("last prize", e);
			}
			if (prize != null) {
				TextView draw = text(prize.optString("lotteryName") + " 第" + prize.optString("batchCode") + "期 开奖号码："
						+ prize.optString("winCode"), 14, WallTheme.titleTextColor);
				draw.setId(20010);
				draw.setPadding(16, 8, 16, 8);
				// Index 1 puts the draw under the title and above the points bar; index 2 puts the
				// ticker right under the draw.
				root.addView(draw, 1);
				WinnerTicker ticker = new WinnerTicker(this, appId, true);
				ticker.setId(20011);
				root.addView(ticker, 2);
			}
		}
		// Height 0 with weight 1 lets the list take whatever height the rows above leave.
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		selectTab(0);
	}

	void selectTab(int tag) {
		buttonTag = tag;
		appTab.setTextColor(tag == 0 ? WallTheme.color : WallTheme.infoTextColor);
		gameTab.setTextColor(tag == 1 ? WallTheme.color : WallTheme.infoTextColor);
		// totallist becomes a copy of the chosen tab's cache, and the adapter takes its own
		// snapshot. endUpData then clears isLoading and sets the footer text from hasMore.
		totallist.clear();
		totallist.addAll(tag == 0 ? appList : gameList);
		boolean more = tag == 0 ? isAutoApp : isAutoGame;
		arrayadapter.setHasMore(more);
		arrayadapter.refreshItems();
		arrayadapter.notifyDataSetChanged();
		endUpData();
		// A first page is requested only for a tab with nothing cached that may still have more,
		// so switching back to a filled tab sends no request.
		if (totallist.isEmpty() && more) {
			loadData(footer, listView);
		}
	}

	/**
	 * Requests the current tab's next page: the ids shown so far go as "la", and the answer
	 * reaches ActivityAdListener through the wall view (tag 0 for the last page).
	 */
	void loadData(RelativeLayout footerView, AbsListView list) {
		// One request at a time: later calls are dropped, not queued, until endUpData clears
		// isLoading.
		if (isLoading || !arrayadapter.hasMore) {
			return;
		}
		isLoading = true;
		footerText.setText("正在加载...");
		String userId = wallView.getUserId();
		// Type 1 asks for the apps tab and 2 for games, each with that tab's shown ids. An empty
		// user id is sent as null.
		wallView.initRequestInfo(appId, sdkType, 1, buttonTag == 0 ? 1 : 2, buttonTag == 0 ? appIds : gameIds,
				userId == null || userId.equals("") ? null : userId);
		// Both are read on the main thread before the worker starts, so the worker posts the bean
		// taken for this request.
		final ApplyAdBean bean = wallView.getApplyAdBean();
		final String query = wallView.getRequestInfo();
		new Thread(new Runnable() {
			public void run() {
				String reply = AdWallRTBScore.getResponse(AppUtil.adListUrl, toAscii(query));
				try {
					JSONObject answer = new JSONObject(reply);
					// Any res other than 1 is reported as what 1 with the server's msg. A null
					// reply or unreadable JSON lands in the catch, where the message tells the two
					// apart.
					if (answer.optInt("res") != 1) {
						wallView.notifyMsg(1, 0, answer.optString("msg"));
						return;
					}
					JSONArray ads = answer.getJSONArray("ads");
					List<AdsBean> list = new ArrayList<AdsBean>();
					for (int i = 0; i < ads.length(); i++) {
						list.add(toAdsBean(ads.getJSONObject(i)));
					}
					wallView.notifyMsg(0, answer.optInt("more"), list, bean);
				} catch (Exception e) {
					wallView.notifyMsg(1, 0, reply == null ? "网络连接失败" : "数据错误");
				}
			}
		}).start();
	}

	/**
	 * The query with its spaces and non-ASCII characters (the app name, a user id) percent-encoded,
	 * as a URL must carry them.
	 */
	static String toAscii(String query) {
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : query.toCharArray()) {
				// ASCII characters other than the space pass through, so & and = still separate
				// the fields. A space becomes + and every other character becomes its UTF-8
				// percent escapes; for example, "a b&c=d" gives "a+b&c=d".
				sb.append(c < 128 && c != ' ' ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			return query;
		}
		return sb.toString();
	}

	/**
	 * Missing keys give empty strings or 0 through the opt getters, so an ad with few fields still
	 * builds.
	 */
	static AdsBean toAdsBean(JSONObject o) {
		AdsBean ad = new AdsBean();
		ad.setIdAd(o.optString("id"));
		ad.setAdInfo(o.optString("info"));
		ad.setAdLink(o.optString("link"));
		ad.setAdAct(o.optInt("act"));
		ad.setAdWallPositionId(o.optInt("position"));
		ad.setdAppName(o.optString("name"));
		ad.setdAppIcon(o.optString("icon"));
		ad.setdPackageName(o.optString("package"));
		ad.setdAppDesc(o.optString("desc"));
		ad.setPoints(o.optString("points"));
		ad.setMonetary_unit(o.optString("unit"));
		return ad;
	}

	void endUpData() {
		isLoading = false;
		footerText.setText(arrayadapter.hasMore ? "点击加载更多" : "已经全部加载");
	}

	/**
	 * The index of the ad with the same id in list, or -1.
	 */
	int hasItems(List<AdsBean> list, AdsBean ad) {
		// Matches on id alone and returns the first index, so later copies of a duplicate id are
		// never found.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIdAd().equals(ad.getIdAd())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * getAdString and getAdArrayId give the same comma-joined ids.
	 */
	String getAdString(List<AdsBean> list) {
		return join(list, 0);
	}

	String getAdArrayId(List<AdsBean> list) {
		return join(list, 0);
	}

	String getAdInfoString(List<AdsBean> list) {
		return join(list, 1);
	}

	String getAdPackageNameString(List<AdsBean> list) {
		return join(list, 2);
	}

	/**
	 * The ads' ids (0), infos (1) or package names (2), joined with commas.
	 */
	String join(List<AdsBean> list, int field) {
		StringBuilder sb = new StringBuilder();
		for (AdsBean ad : list) {
			// The comma goes before each entry once something has been written: ids a and b give
			// "a,b", and an empty list gives an empty string.
			sb.append(sb.length() == 0 ? "" : ",")
					.append(field == 0 ? ad.getIdAd() : field == 1 ? ad.getAdInfo() : ad.getdPackageName().trim());
		}
		return sb.toString();
	}

	TextView text(String value, int size, int color) {
		TextView view = new TextView(this);
		view.setText(value);
		view.setTextSize(size);
		view.setTextColor(color);
		return view;
	}

	Button tab(String label, int id, final int tag) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks on the current tab, and any click while a page is loading, are ignored.
				if (buttonTag != tag && !isLoading) {
					selectTab(tag);
				}
			}
		});
		return button;
	}

	/**
	 * The rows of the current tab, then the footer (a RelativeLayout) at totallist.size().
	 */
	class WallAdapter extends BaseAdapter {
		/**
		 * Decides whether loadData sends a request and which footer text endUpData shows.
		 */
		boolean hasMore = true;
		List<AdsBean> items = new ArrayList<AdsBean>();
		final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

		void setHasMore(boolean more) {
			hasMore = more;
		}

		/**
		 * items is a separate copy, so totallist can change without the list seeing it until this
		 * runs and notifyDataSetChanged follows.
		 */
		void refreshItems() {
			items = new ArrayList<AdsBean>(totallist);
		}

		/**
		 * One more than the ads, for the footer: with 3 ads the count is 4, and position 3 is the
		 * footer.
		 */
		public int getCount() {
			return items.size() + 1;
		}

		public Object getItem(int position) {
			return position == items.size() ? footer : items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the footer out of row recycling, so a convertView given for a
			// row position is a row built by DownloadItemView.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == items.size() ? 1 : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == items.size()) {
				return footer;
			}
			View row = convertView != null ? convertView : new DownloadItemView(AdWallRTBActivity.this).buildView();
			AdsBean ad = items.get(position);
			((TextView) row.findViewById(10002)).setText(ad.getdAppName());
			((TextView) row.findViewById(10003)).setText(ad.getdAppDesc());
			((TextView) row.findViewById(10035)).setText("+" + ad.getPoints() + ad.getMonetary_unit());
			((TextView) row.findViewById(10004)).setText(
					AppUtil.isAppInstalled(AdWallRTBActivity.this, ad.getdPackageName()) ? "打开" : "下载");
			// Each icon is fetched once; a reused row takes a bitmap only while it still shows that ad.
			final ImageView logo = (ImageView) row.findViewById(10001);
			final String icon = ad.getdAppIcon();
			logo.setTag(icon);
			// A missing entry sets null, which clears the picture a reused row still shows from
			// its previous ad.
			logo.setImageBitmap(icons.get(icon));
			if (!icons.containsKey(icon)) {
				// The handler is made in getView on the main thread, so its callback runs there. A
				// failed decode stores null and is not fetched again. An exception sends no
				// message, so the key stays absent and the next getView retries. Until the first
				// reply arrives, each row showing the same icon starts its own fetch.
				AdWallDetialActivity.loadIcon(icon, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						icons.put(icon, (Bitmap) msg.obj);
						if (icon.equals(logo.getTag())) {
							logo.setImageBitmap((Bitmap) msg.obj);
						}
					}
				});
			}
			return row;
		}
	}
}
