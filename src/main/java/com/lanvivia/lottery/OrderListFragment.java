/*
 * Shows a paged list of the user's lottery orders. onCreateView builds the layout, loads the theme
 * icons and sends the first order query. ConnectTask answers through onConnectedSucced or
 * onConnectedFailed, and a 401 reply with rows is posted to OrderListHandler, which appends them
 * to the shared orders list and then attaches or refreshes OrderAdapter. A full page of ten raises
 * pageNo and enables load-more, and onLoadMore sends the next query with the same parameters.
 * OrderAdapter draws each ResultBean row from its prize state, and onItemClick opens
 * LotteryWebView for rows in neither draw state.
 */
package com.lanvivia.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivia.lottery.bean.ResultBean;
import com.lanvivia.lottery.interfaces.ConnectionInterFace;
import com.lanvivia.lottery.ui.LotteryView;
import com.lanvivia.lottery.ui.MainLayout;
import com.lanvivia.lottery.loadmore.LoadMoreListView;
import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.ConnectTask;
import com.lanvivia.lottery.util.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OrderListFragment extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener, ConnectionInterFace {

	/*
	 * 控件
	 */
	LoadMoreListView listView = null;
	/**
	 * Built in onCreateView; the list, the empty-state view and every row view are found or
	 * created through it.
	 */
	MainLayout rootView = null;
	/**
	 * One drawable shared by every row, loaded once in onCreateView.
	 */
	BitmapDrawable doubleIcon = null;
	OrderAdapter adapter = null;
	/**
	 * Backing list of ResultBean rows; OrderListHandler appends each page to it, and OrderAdapter
	 * holds this same reference, so notifyDataSetChanged is enough to show new rows.
	 */
	ArrayList orders = new ArrayList();
	/**
	 * Page number sent with the next query; it starts at 1 and advances only after a full page of
	 * ten arrives.
	 */
	private int pageNo = 1;
	/**
	 * Chosen by theme in onCreateView; happyIcon marks 未开奖 orders and sadIcon marks 已开奖 orders.
	 */
	private BitmapDrawable happyIcon = null;
	private BitmapDrawable sadIcon = null;
	/**
	 * Kept so that a query still running can be cancelled before the next one starts.
	 */
	private ConnectTask asyncTaskUtil = null;
	Context context = null;
	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructs the
	 * fragment; it receives pages from onConnectedSucced.
	 */
	private Handler handler = new OrderListHandler(this);

	// 刷新
	public final void refreshList() {
		// Does nothing until the first page has created the adapter.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	// 切换设备方向时调整布局
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only once rows exist: the list view is set up again, given a new adapter over the
		// same orders list, and its load-more and click listeners are attached again.
		if (adapter != null && orders != null && !orders.isEmpty()) {
			listView = (LoadMoreListView) rootView.findViewById(30008);
			listView.setHorizontalFadingEdgeEnabled(false);
			listView.setFadingEdgeLength(0);
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setDivider(null);
			adapter = new OrderAdapter(context, orders);
			listView.setAdapter(adapter);
			listView.setLoadMoreListener(this);
			listView.setOnItemClickListener(this);
		}
	}

	/**
	 * Builds each row from one ResultBean in the list; an item's id is its position.
	 */
	final class OrderAdapter extends BaseAdapter {

		private Context context = null;
		private List orders = null;

		public OrderAdapter(Context context, List orders) {
			this.context = context;
			this.orders = orders;
		}

		@Override
		public final int getCount() {
			return orders.size();
		}

		@Override
		public final Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View oldView, ViewGroup parent) {
			ResultBean order = (ResultBean) orders.get(position);
			ViewHolder viewHolder = null;
			// A row is built only when no recycled view is offered; its child views are found by
			// id once and cached in a ViewHolder stored as the tag, so recycled rows skip the
			// lookups.
			if (oldView == null) {
				viewHolder = new ViewHolder();

				// The row layout takes this order's user phone only when it is first built;
				// recycled rows are not rebuilt.
				oldView = rootView.createItemView(context, order.getUserPhone());

				viewHolder.statusIcon = (ImageView) oldView.findViewById(30022);

				viewHolder.doubleIcon = (ImageView) oldView.findViewById(30006);

				viewHolder.lotteryNameText = (TextView) oldView.findViewById(30007);

				viewHolder.orderTimeText = (TextView) oldView.findViewById(30001);

				// The seven bet-code text views use the consecutive ids 30011 to 30017.
				for (int i = 0; i < 7; i++) {
					viewHolder.betCodeViews[i] = ((TextView) oldView.findViewById(30011 + i));
				}

				viewHolder.batchText = ((TextView) oldView.findViewById(30003));

				viewHolder.prizeCodeText = ((TextView) oldView.findViewById(30004));

				viewHolder.prizeStateText = ((TextView) oldView.findViewById(30005));

				viewHolder.faceIcon = ((ImageView) oldView.findViewById(30009));

				viewHolder.layout = ((LinearLayout) oldView.findViewById(30010));

				oldView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) oldView.getTag();
			}
			// Reset first because a recycled row may still show the icon and draw number or open
			// date of a previous order.
			viewHolder.statusIcon.setVisibility(View.INVISIBLE);
			viewHolder.prizeCodeText.setText("");

			// getBetCodeArray must return at least seven entries; each one is trimmed before
			// display.
			String[] betCodes = order.getBetCodeArray();

			for (int i = 0; i < 7; i++) {
				viewHolder.betCodeViews[i].setText(betCodes[i].trim());
			}

			viewHolder.doubleIcon.setBackgroundDrawable(doubleIcon);

			viewHolder.lotteryNameText.setText(order.getLotName());

			viewHolder.orderTimeText.setText("兑换时间:" + order.getOrderTime());

			viewHolder.batchText.setText("第" + order.getBatchCode() + "期");

			// The draw number is shown only for a win code of exactly 15 characters; otherwise the
			// text stays blank, unless the 未开奖 branch fills in the open date.
			if (order.getWinCode().length() == 15) {
				viewHolder.prizeCodeText.setText("开奖号:" + order.getWinCodeforRecord());
			}

			// Three cases: 已开奖 shows the sad face and 再接再厉; 未开奖 shows the happy face, 暂未开奖 and the
			// open date when present; any other state hides the face layout, shows the status icon
			// and prints the state with the prize.
			if (order.getPrizeState().equals("已开奖")) {
				viewHolder.layout.setVisibility(View.VISIBLE);
				viewHolder.faceIcon.setBackgroundDrawable(sadIcon);
				viewHolder.prizeStateText.setText("再接再厉");
				viewHolder.prizeCodeText.setVisibility(View.VISIBLE);
				viewHolder.prizeStateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
			} else if (order.getPrizeState().equals("未开奖")) {
				viewHolder.layout.setVisibility(View.VISIBLE);
				if (order.getOpenDate() != null) {
					viewHolder.prizeCodeText.setText("开奖日期：" + order.getOpenDate());
				}
				viewHolder.faceIcon.setBackgroundDrawable(happyIcon);
				viewHolder.prizeStateText.setText("暂未开奖");
				viewHolder.prizeStateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
			} else {
				viewHolder.prizeStateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
				viewHolder.layout.setVisibility(View.GONE);
				viewHolder.prizeCodeText.setVisibility(View.VISIBLE);
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
				viewHolder.statusIcon.setBackgroundDrawable(new BitmapDrawable(getClass().getResourceAsStream("/com/lanvivia/lottery/asset/lj_icon.png")));
				// The prize is divided by 100; for example "1500" gives 15.0, shown as "15元人民币", and
				// "1550" gives "15.5元人民币". A null or empty prize keeps "0人民币".
				String prizeStr = "0人民币";
				if ((order.getOrderPrize() != null) && (!order.getOrderPrize().equals(""))) {
					prizeStr = Double.valueOf(order.getOrderPrize()) / 100.0D + "";
					if (prizeStr.endsWith(".0")) {
						prizeStr = prizeStr.substring(0, prizeStr.length() - 2);
					}
					prizeStr += "元人民币";
				}
				viewHolder.prizeStateText.setText(order.getPrizeState() + "\n" + prizeStr);
			}
			return oldView;
		}

		/**
		 * Caches one row's child views; betCodeViews has seven slots, one for each bet-code id.
		 */
		final class ViewHolder {

			private LinearLayout layout = null;
			private ImageView doubleIcon = null;
			private ImageView faceIcon = null;
			private ImageView statusIcon = null;
			private TextView lotteryNameText = null;
			private TextView orderTimeText = null;
			private TextView batchText = null;
			private TextView prizeCodeText = null;
			private TextView prizeStateText = null;
			private TextView[] betCodeViews = new TextView[7];

			ViewHolder() {
			}
		}
	}

	@Override
	public final void onConnectedFailed(String json, String msgCode, String msg) {
		listView.finishLoading();
		((FragmentActivity) context).runOnUiThread(new OrderFailedRunnable(this, msgCode, msg));
	}

	@Override
	public final void onConnectedSucced(String json, String msgCode, String msg, List list) {
		// msgCode must be a decimal integer string, or Integer.valueOf throws. 401 is the
		// page-of-orders reply; any other code posts OrderMessageRunnable with msg to the UI
		// thread.
		switch (Integer.valueOf(msgCode)) {
		default:
			((FragmentActivity) context).runOnUiThread(new OrderMessageRunnable(this, msg));
			break;
		case 401:
			if ((list != null) && (!list.isEmpty())) {
				// A new Message has what 0, the case OrderListHandler handles; the rows are
				// appended later on the handler's thread, not here.
				Message message = new Message();
				message.obj = list;
				handler.sendMessage(message);
				listView.finishLoading();
				// Ten results mean a full page, so pageNo moves on and load-more is turned on; fewer
				// mean the last page and load-more is turned off.
				if (list.size() >= 10) {
					pageNo += 1;
					listView.setLoadMoreEnabled(true);
				} else {
					Toast.makeText(context, "加载完毕", Toast.LENGTH_SHORT).show();
					listView.setLoadMoreEnabled(false);
				}
			} else {
				Toast.makeText(context, "加载完毕", Toast.LENGTH_SHORT).show();
				listView.setLoadMoreEnabled(false);
			}
			// The handler may not have appended this page yet, so list is checked as well as
			// orders; the view with id 30023 is shown only when both are empty.
			if ((orders == null) || (orders.isEmpty() && (list == null || list.isEmpty())))
				rootView.findViewById(30023).setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
		// The activity serves as context and is later cast to FragmentActivity to reach
		// runOnUiThread.
		context = getActivity();

		SharedPreferences preferences = context.getSharedPreferences("dev", Context.MODE_PRIVATE);
		// The theme is read from the dev preferences, with 3 as the default, and applied before
		// the layout and icons are created.
		LotteryView.applyTheme(preferences.getInt("theme", 3));

		rootView = new MainLayout(context);
		// Theme id 5 selects the red face icons; every other id selects the white ones.
		if (MainLayout.themeId != 5) {
			happyIcon = new BitmapDrawable(getClass().getResourceAsStream("/com/lanvivia/lottery/asset/face_white_happy.png"));
			sadIcon = new BitmapDrawable(getClass().getResourceAsStream("/com/lanvivia/lottery/asset/face_white_sad.png"));
		} else {
			happyIcon = new BitmapDrawable(getClass().getResourceAsStream("/com/lanvivia/lottery/asset/face_red_happy.png"));
			sadIcon = new BitmapDrawable(getClass().getResourceAsStream("/com/lanvivia/lottery/asset/face_red_sad.png"));
		}
		doubleIcon = new BitmapDrawable(getClass().getResourceAsStream("/com/lanvivia/lottery/asset/ico_double.png"));

		listView = (LoadMoreListView) rootView.findViewById(30008);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);

		// First query: the common parameters plus the phone, the current pageNo and a page size of
		// 10, encoded and signed by RequestParams and sent to orderqry.do; here the fifth argument
		// is true, where onLoadMore passes false.
		Map map = RequestParams.commonParams(context);
		map.put("userPhone", AppUtil.getPhone(context));
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "10");
		// A query still running is cancelled before the new task replaces it.
		if ((asyncTaskUtil != null) && (asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING)) {
			asyncTaskUtil.cancel(true);
		}
		asyncTaskUtil = new ConnectTask(context, RequestParams.encodeParams(map), RequestParams.signParams(map), RequestParams.baseUrl + "/orderqry.do", true, true, this);
		asyncTaskUtil.execute();

		// The load-more listener is set later, by OrderListHandler, once a page arrives.
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only orders in neither the 未开奖 nor the 已开奖 state open LotteryWebView, with the page
		// passed under adviewurl; clicks on other rows do nothing.
		ResultBean order = (ResultBean) parent.getItemAtPosition(position);
		if (!(order.getPrizeState().equals("未开奖")) && !(order.getPrizeState().equals("已开奖"))) {
			Intent intent = new Intent();
			intent.putExtra("adviewurl", "http://3g.lottery-site.example/w3g/");
			intent.setClass(this.context, LotteryWebView.class);
			startActivity(intent);
		}
	}

	@Override
	public final void onLoadMore() {
		Map map = RequestParams.commonParams(context);
		map.put("userPhone", AppUtil.getPhone(context));
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "10");
		if ((asyncTaskUtil != null) && (asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING)) {
			asyncTaskUtil.cancel(true);
		}
		asyncTaskUtil = new ConnectTask(context, RequestParams.encodeParams(map), RequestParams.signParams(map), RequestParams.baseUrl + "/orderqry.do", false, true, this);
		asyncTaskUtil.execute();
	}
}
