/*
 * Shows a pull-to-refresh list of task-center entries and sends each tap to an in-app screen or a
 * third-party offer wall. Server replies come back on mHandler: message 0 replaces and sorts the
 * list, and message 10 may raise a rating prompt. onCreate sets up the views, the user info, the
 * offer-wall SDKs and a broadcast receiver before it starts the first load. Most wall branches
 * record their type in Config.last. The receiver marks an app install as finished and uploads
 * logs.
 */
package com.vellano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.guomob.android.intwal.OpenIntegralWall;

import com.adver.wall.scorewall.ScoreWallSDK;
import com.adver.wall.sdk.YjfSDK;
import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.dlnetwork.Dianle;
import com.qidian.intwal.QDOpenWall;
import com.lanvivia.wall.AdWallRTBView;
import com.vellano.R;
import com.vellano.callback.ICallback;
import com.vellano.data.CenterItem;
import com.vellano.data.UserInfo;
import com.vellano.database.DbUntil;
import com.vellano.network.CenterReq;
import com.vellano.offers.AdManager;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.Config;
import com.vellano.until.NyListView;
import com.vellano.until.PreferencesHelper;
import com.vellano.until.Until;
import com.obnovex.appoffer.ZkmmAppOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.miidiwall.SDK.AdWall;
import net.miidiwall.SDK.IAdWallShowAppsNotifier;
import net.youmi.android.offers.OffersManager;

import org.json.JSONObject;

public class CenterActivity extends BaseActivity {
	CenterActivity mContext;
	MyAdapter myAdapter;

	private AppConnect appConnectInstance;

	UserInfo mInfo;
	DbUntil vDbUntil;
	PreferencesHelper mPreferencesHelper;
	BroadcastReceiver creceiver;
	List<CenterItem> mList;
	boolean isok = false;
	NyListView mListView;
	/**
	 * Orders items by their numeric sort string, ascending, using subtraction: "3" against "5"
	 * gives -2, so "3" comes first. If either sort is null, the pair compares equal and keeps its
	 * place. A non-numeric string makes parseInt throw NumberFormatException.
	 */
	public static final Comparator<CenterItem> Center_Sort = new Comparator<CenterItem>() {

		@Override
		public int compare(CenterItem object1, CenterItem object2) {

			if (object1.getSort() != null && object2.getSort() != null) {
				return Integer.parseInt(object1.getSort())
						- Integer.parseInt(object2.getSort());
			} else {
				return 0;
			}
		}
	};
	ZkmmAppOffer mAppOffer;
	/**
	 * Runs on the main thread, so the list and the dialog can be touched directly here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both the refresh and load-more indicators are stopped before parsing, so the
				// list stops spinning even when the reply yields nothing.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// mList is replaced, not merged. The adapter reads mList on every call, so once
				// notified it shows the new list.
				mList = CenterReq.getStatus(mContext, (String) msg.obj);
				if (mList != null) {
					Collections.sort(mList, Center_Sort);
					myAdapter.notifyDataSetChanged();
				}
				break;
			case 10:
				// Expects JSON with an int "status" and the strings "name" and "content". Any
				// parse error or missing key lands in the empty catch, so no dialog is shown.
				if (msg.obj != null) {
					try {
						final JSONObject vDate = new JSONObject(
								(String) msg.obj);
						int vStatus = vDate.getInt("status");
						// Only a positive status shows the prompt. Zero or a negative status does
						// nothing.
						if (vStatus > 0) {
							String title = vDate.getString("name");
							String content = vDate.getString("content");
							Until.ShowDialogTwoButton( mContext, title, content+",亲，支持下我们，给个五星好评吧！", "欣然接受", "残忍拒绝",
									new ICallback() {

										@Override
										public void onFlishOnclik() {
											// Opens this app's store page through a market: URI
											// built from the running package name.
											Uri uri = Uri.parse("market://details?id="+getPackageName());
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);

										}
									}, null);

						}
					} catch (Exception e) {

					}

				}
				break;

			}
		};
	};
	String info = "建议在每个任务完成，获取到奖励后再退出该专区；已经安装过的应用，部分渠道不会重复给分；如安装时遇到提示短信激活的，请点击取消。";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);

		// mContext is assigned before InitView, because the adapter and the click listener use it.
		mContext = this;
		InitTopView();
		InitView();
		// mInfo must exist before the SDK setup below, since several calls pass mInfo.getUserId().
		mInfo = new UserInfo(mContext);
		mPreferencesHelper = new PreferencesHelper(mContext);
		OpenIntegralWall.initServiceType(this);
		mAppOffer = ZkmmAppOffer.getInstance(mContext,
				"YOUR_ZKMM_APP_ID");
 
		// The user activity is named by appending ".activity.UActivity" to the package name, so it
		// must live in that subpackage.
		AdWall.setUserActivity(this, getPackageName()+".activity.UActivity");

		// 初始化米迪墙
		AdWall.init(mContext, "YOUR_MIIDI_APP_ID", "YOUR_MIIDI_APP_SECRET");
		// 设置米迪广告参数
		AdWall.setUserParam(mInfo.getUserId());
		vDbUntil = new DbUntil(this);
		// Sets the user id on the YjfSDK instance before initInstance is called on it.
		YjfSDK.getInstance(CenterActivity.this, null).setCoopInfo(
				mInfo.getUserId());
		YjfSDK.getInstance(CenterActivity.this, null).initInstance("YOUR_YJF_APP_ID",
				"YOUR_YJF_APP_KEY", "YOUR_YJF_DEV_ID", "normal");

		AppConfig vConfig = new AppConfig();
		vConfig.setAppID("YOUR_DATOUNIAO_APP_ID");
		vConfig.setSecretKey("YOUR_DATOUNIAO_SECRET_KEY");
		vConfig.setClientUserID(mInfo.getUserId());
		vConfig.setCtx(this);
		appConnectInstance = AppConnect.getInstance(vConfig);
		 
		//设置app的id
	    QDOpenWall.setAppId(this, "YOUR_QIDIAN_APP_ID");
		QDOpenWall.initServiceType(this);
		// The receiver is registered before loading starts. onDestroy unregisters it, so the two
		// calls must stay paired.
		toRegisterReceiver();
		mListView.statrload();
		// Passes mHandler, so the reply is handled by the switch above.
		CenterReq.getMsg(mContext, mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (appConnectInstance != null) {
			appConnectInstance.close();
		}
		// Unregisters the receiver that toRegisterReceiver registered in onCreate.
		unregisterReceiver(creceiver);

	}

	private void InitTopView() {
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.tabcenter);
		((Button) findViewById(R.id.btn_top_back)).setVisibility(View.GONE);
	}

	private void InitView() {
		mListView = (NyListView) findViewById(R.id.listview);
		mList = new ArrayList<CenterItem>();
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		// Load-more is off, so only pull-to-refresh reloads the list.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored. Every other position maps to mList index position - 1, so
				// a tap at position 3 opens mList.get(2).
				if (position == 0) {
					return;
				}
				CenterItem vItem = mList.get(position - 1);
				// Each branch compares the item type with a Config constant. A type that matches
				// none of them does nothing.
				if (vItem.getCenter_type().equals(Config.type_jingling)) {
					// Detail and register entries clear Config.last. Wall entries set it to their
					// own type, and the sign, web, qidian and datouniao branches leave it
					// unchanged.
					Config.last = "";
					Intent it = new Intent(mContext, DetailActivity.class);
					it.putExtra("item", vItem);
					startActivity(it);

				} else if (vItem.getCenter_type().equals(Config.type_regist)) {
					Config.last = "";
					Intent it = new Intent(mContext, WDetailActivity.class);
					it.putExtra("item", vItem);
					startActivity(it);
				} else if (vItem.getCenter_type().equals(Config.type_sign)) {
					Intent it = new Intent(mContext, SignedActivity.class);
					startActivity(it);
				} else if (vItem.getCenter_type().equals(Config.type_apksign)) {
					Intent it = new Intent(mContext, SignActivity.class);
					startActivity(it);
				}

				else if (vItem.getCenter_type().equals(Config.type_newuser)) {

					Intent it = new Intent(mContext, NewUserActivity.class);
					it.putExtra("type", "1");
					startActivity(it);

				} else if (vItem.getCenter_type().equals(Config.type_newuser1)) {
					Intent it = new Intent(mContext, NewUserRWActivity.class);
					startActivity(it);

				} else if (vItem.getCenter_type().equals(Config.type_web)) {
					Intent it = new Intent(mContext, WebActivity.class);
					it.putExtra("name", vItem.getCenter_title());
					it.putExtra("url", vItem.getCenter_url());
					startActivity(it);
				}

				else if (vItem.getCenter_type().equals(Config.type_dianle)) {
					Config.last = Config.type_dianle;
					Dianle.showOffers(mContext);
				} else if (vItem.getCenter_type().equals(Config.type_youmi)) {
					Config.last = Config.type_youmi;
					OffersManager.getInstance(mContext).showOffersWall();
				} else if (vItem.getCenter_type().equals(Config.type_yinggao)) {
					Config.last = Config.type_yinggao;
					AdManager.showAdOffers(mContext);
				} else if (vItem.getCenter_type().equals(Config.type_mumayi)) {
					// Config.last is set only when the user confirms the notice dialog, not when
					// the item is tapped.
					Until.ShowDialogOneButton(mContext, "温馨提示", info, "确定",
							new ICallback() {

								@Override
								public void onFlishOnclik() {
									Config.last = Config.type_mumayi;
								}
							});
				} else if (vItem.getCenter_type().equals(Config.type_anwo)) {
					Config.last = Config.type_anwo;
					mAppOffer.showOffer(mContext);

				} else if (vItem.getCenter_type().equals(Config.type_zhimeng)) {

				} else if (vItem.getCenter_type().equals(Config.type_limei)) {
					Config.last = Config.type_limei;
					startActivity(new Intent(mContext, LimeiActivity.class));
				} else if (vItem.getCenter_type().equals(Config.type_qumi)) {
					Until.ShowDialogOneButton(mContext, "温馨提示",
							"活动专区3正在调整中,每人每天最多下载3个软件，多下不给积分哦亲~", "确定",
							new ICallback() {

								@Override
								public void onFlishOnclik() {
									Config.last = Config.type_qumi;

								}
							});
				} else if (vItem.getCenter_type().equals(Config.type_midi)) {
					Config.last = Config.type_midi;
					AdWall.showAppOffers(new IAdWallShowAppsNotifier() {

						@Override
						public void onShowApps() {

						}

						@Override
						public void onDismissApps() {

						}
					});

				} else if (vItem.getCenter_type().equals(Config.type_adview)) {
					Config.last = Config.type_adview;
					// Requests the point wall, then sets the user id and hides the total-point
					// display on the same instance.
					AdWallRTBView.getInstance(mContext)
							.requestPointWall(
									"YOUR_ADVIEW_APP_KEY", false,
									2);
					AdWallRTBView.setUserId(mInfo.getUserId());
					AdWallRTBView.getInstance(mContext).setDispalyTotalPoint(
							false);

				} else if (vItem.getCenter_type().equals(Config.type_wanpu)) {

					Config.last = Config.type_wanpu;

				} else if (vItem.getCenter_type().equals(Config.type_yjf)) {
					Config.last = Config.type_yjf;
					ScoreWallSDK.getInstance(mContext).showScoreWall();

				} else if (vItem.getCenter_type().equals(Config.type_beiduo)) {
					Config.last = Config.type_beiduo;

				} else if (vItem.getCenter_type().equals("guomeng")) {
					Config.last = "guomeng";
					OpenIntegralWall.getInstance().show(mInfo.getUserId());

				} else if (vItem.getCenter_type().equals("qidian")) {
					// Unlike the guomeng branch above it, this one does not update Config.last.
					QDOpenWall.getInstance().show(mInfo.getUserId());
					
				} else if (vItem.getCenter_type().equals("datouniao")) {
					// Uses the AppConnect instance that onCreate built from the user id.
					appConnectInstance.ShowAdsOffers();
				}

			}
		});
		mListView.setPullLoadEnable(false);

		mListView.setOnScrollListener(myAdapter);
		mListView.setListViewListener(new NyListView.NyListViewListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh re-requests the list, and the reply reaches mHandler as
				// message 0.
				CenterReq.get(mContext, mHandler);
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	private void toRegisterReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.checkboradcast);
		creceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A fresh DbUntil is used here, and it hides the activity's field of the same
				// name.
				final DbUntil vDbUntil = new DbUntil(mContext);
				// Reads "pkgname" and "appname" from the query string of the "url" extra. If the
				// extra is null, Uri.parse throws.
				String vUrl = intent.getStringExtra("url");
				Uri vUri = Uri.parse(vUrl);
				String vPkgname = vUri.getQueryParameter("pkgname");
				String appname = vUri.getQueryParameter("appname");
				// Only a package that checktype matches against "-1" is marked finished and
				// reported. Other packages are ignored without a message.
				if (vDbUntil.checktype(vPkgname, "-1")) {
					vDbUntil.CheckFinish(vUrl);
					// sendLogs runs on a new thread, so it does not block the main thread that
					// delivers broadcasts.
					new Thread() {
						public void run() {
							vDbUntil.sendLogs();
						}
					}.start();
					Toast.makeText(mContext,
							"恭喜！[" + appname
									+ "]安装成功，稍后我们将通知您的到账情况", Toast.LENGTH_LONG).show();
				}
			}
		};

		// RECEIVER_NOT_EXPORTED exists only from API 33. With it, or below it with the
		// signature permission, apps other than this one cannot deliver this action to the
		// receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(creceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(creceiver, intentFilter, Config.broadcastpermission, null);
		}
	}

	public class MyAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

		public MyAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// Reads mList on every call, so a reassigned list is seen after notifyDataSetChanged.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position in the list.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// father is stored here because the image callback needs the ListView to find a row by
			// its tag.
			father = (ListView) parent;
			// Inflates a row and caches its three views in a ViewHolder only when no recycled view
			// is given. Otherwise it reuses the holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_main, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.info= (TextView) convertView
						.findViewById(R.id.content);
				holder.img = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CenterItem vItem = mList.get(index);
			holder.title.setText(vItem.getCenter_title());
			holder.info.setText(Html.fromHtml(vItem.getCenter_content()));
			// The row index is stored as an Integer tag. The callback finds the image by matching
			// that tag against msg.what, which is boxed to an equal Integer.
			holder.img.setTag(index );
			Bitmap mDefautBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_default);
			// The loader is passed isIdle and the callback handler. When it returns null, the
			// default icon is shown until the callback delivers a bitmap.
			Bitmap bm = AsynImageLoader.loadBitmap(mContext,
					vItem.getCenter_icon(), index , isIdle,callback);
			if (bm == null) {
				holder.img.setImageBitmap(mDefautBitmap);
			} else {
				holder.img.setImageBitmap(bm);
			}
			return convertView;
		}

		private ListView father;
		private Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// If the row with that index was recycled or scrolled away, no view matches and
				// the bitmap is dropped.
				ImageView ivs = (ImageView) father.findViewWithTag(msg.what);
				Bitmap bt = (Bitmap) msg.obj;
				if (ivs != null) {
					ivs.setImageBitmap(bt);
				}
			}
		};

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		/**
		 * Set to false while the list scrolls and passed to the image loader on each getView.
		 */
		private volatile boolean isIdle = true;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops, isIdle turns true and the adapter is notified, so visible rows
			// rebind and load their icons in the idle state.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isIdle = false;
			} else {
				isIdle = true;
				this.notifyDataSetChanged();
			}
		}

		/**
		 * Holds one row's views so getView does not repeat findViewById on recycled rows.
		 */
		public final class ViewHolder {
			public TextView title;
			public TextView info;
			public ImageView img;
		}
	}
}
