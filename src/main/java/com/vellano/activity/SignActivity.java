/*
 * Lists sign tasks fetched by CenterReq, sorts them by their sort value, and lets the user sign
 * one by trying its app. A refresh sends CenterReq.getSign, whose reply arrives on mHandler and
 * replaces mList; the adapter reads the mList field on every call, so the new list shows after
 * notifyDataSetChanged. Starting a sign launches the app and records it through DbUntil.StartSign;
 * the signapks broadcast later leads to an ApkSignReq, whose reply on h marks the row done by
 * setting its sort to 100. The static sinlist of package names is shared by every instance and
 * decides which rows read 正在体验.
 */
package com.vellano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import com.vellano.R;
import com.vellano.data.CenterItem;
import com.vellano.database.DbUntil;
import com.vellano.network.ApkSignReq;
import com.vellano.network.CenterReq;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.Config;
import com.vellano.until.NyListView;
import com.vellano.until.Until;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity {

	SignActivity mContext = this;
	NyListView mListView;
	List<CenterItem> mList;
	TextView tv;
	MyAdapter myAdapter;
	BroadcastReceiver creceiver;
	private static List<String> sinlist = new ArrayList<String>();// 正在体验签到的apk包名列表
	Until mUntil;

	/**
	 * what 0 carries the raw reply text in msg.obj. Both the refresh and load-more indicators stop
	 * before parsing, and an empty parsed list shows the empty hint instead of rows.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mList = CenterReq.getStatus(mContext, (String) msg.obj);
				if (mList.size() > 0) {
					Collections.sort(mList, Sign_Sort);
					myAdapter.notifyDataSetChanged();
					// Signs whose try time ended while the screen was closed go out once the rows are here.
					new DbUntil(mContext).GetSignChecks();
				} else {
					tv.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Orders rows ascending by the integer value of sort; for sorts "5" and "100" it returns -95,
	 * so the 5 row comes first. If either sort is null the pair counts as equal. Done rows get
	 * sort 100, so they sink below rows with smaller sorts.
	 */
	public static final Comparator<CenterItem> Sign_Sort = new Comparator<CenterItem>() {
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apksign);
		InitTopView();
		InitView();
		// mUntil is created before loading starts; the row button handler and the download
		// handlers use it.
		mUntil = new Until(this);
		mListView.statrload();
		toRegisterReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from trying an app: signs whose try time is over go out as signapks broadcasts.
		new DbUntil(this).GetSignChecks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in toRegisterReceiver, which runs from onCreate.
		unregisterReceiver(creceiver);
	}

	private void InitTopView() {
		((TextView) findViewById(R.id.tv_top_title)).setText("应用签到");
		TextView back = (TextView) findViewById(R.id.btn_top_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		mListView = (NyListView) findViewById(R.id.listview);
		tv = (TextView) findViewById(R.id.listempty);
		tv.setText("您还没有要签到的任务哦！");
		mList = new ArrayList<CenterItem>();
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		mListView.setPullLoadEnable(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not treated as a task row, and the other positions are shifted
				// down by one, so position 3 opens mList index 2. The center type picks the target
				// screen; a type that matches none of the four does nothing.
				if (position != 0) {
					CenterItem vItem = mList.get(position - 1);

					if (vItem.getCenter_type().equals(Config.type_jingling)) {
						Intent i = new Intent(mContext, DetailActivity.class);
						i.putExtra("item", vItem);
						startActivity(i);
					} else if (vItem.getCenter_type().equals(Config.type_sign)) {
						Intent i = new Intent(mContext, SignedActivity.class);
						startActivity(i);
					} else if (vItem.getCenter_type().equals(
							Config.type_newuser)) {
						Intent i = new Intent(mContext, NewUserActivity.class);
						startActivity(i);
					} else if (vItem.getCenter_type().equals(Config.type_web)) {
						Intent i = new Intent(mContext, WebActivity.class);
						i.putExtra("name", vItem.getCenter_title());
						i.putExtra("url", vItem.getCenter_url());
						startActivity(i);
					}
				}
			}
		});

		mListView.setPullLoadEnable(false);
		// The adapter also gets scroll events, so it can hold off image loading while the list
		// moves.
		mListView.setOnScrollListener(myAdapter);
		mListView.setListViewListener(new NyListView.NyListViewListener() {
			@Override
			public void onRefresh() {
				// The empty hint is hidden before the request so it is not left over new rows;
				// mHandler shows it again if the reply is empty.
				tv.setVisibility(View.GONE);
				CenterReq.getSign(mContext, mHandler);
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	private void toRegisterReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.signapks);
		creceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String sort = intent.getStringExtra("sort");
				String adid = intent.getStringExtra("adid");
				// The list may come back in another order than when the sign started, so the
				// row is found by its adid.
				for (int i = 0; i < mList.size(); i++) {
					// Every row with the matching adid gets a request, with its current index
					// passed as the position string; if no row matches, nothing is sent.
					if (mList.get(i).getCenter_id().equals(adid)) {
						ApkSignReq.get(mContext, sort, String.valueOf(i), adid, h);
					}
				}
			}
		};
		this.registerReceiver(creceiver, intentFilter);
	}

	public Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 签到成功
				// A blank reply is ignored. The position read from the reply JSON indexes mList.
				// The row's sort becomes 100, which getItemViewType treats as done, so its button
				// turns to 打开. The finished sign is recorded in DbUntil, and the package leaves
				// sinlist.
				if (!Until.StrIsNull((String) msg.obj)) {
					try {
						JSONObject vJsonObject = new JSONObject((String) msg.obj);
						int position = vJsonObject.getInt("position");
						Toast.makeText(
								mContext,
								mList.get(position).getCenter_title() + "签到成功！",
								Toast.LENGTH_LONG).show();
						mList.get(position).setSort("100");
						DbUntil vDbUntil = new DbUntil(mContext);
						vDbUntil.CheckFinishSign(mList.get(position)
								.getCenter_id());
						sinlist.remove(mList.get(position).getAd_pkgname());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					myAdapter.notifyDataSetChanged();
				}

				break;

			case 1:// 进行签到请求
				// msg.arg1 is the row index and msg.obj the item. The request uses the item's sort
				// and id, and the package of the row at that index in mList leaves sinlist.
				CenterItem v = (CenterItem) msg.obj;
				ApkSignReq.get(mContext, v.getSort(), String.valueOf(msg.arg1),
						v.getCenter_id(), h);
				if (sinlist.contains(mList.get(msg.arg1).getAd_pkgname())) {
					sinlist.remove(mList.get(msg.arg1).getAd_pkgname());
				}
				break;
			case 2:// 解除限制
				// Clears the trying state of the item's package and redraws, so its button shows
				// 签到 again.
				CenterItem mCenterItem = (CenterItem) msg.obj;
				if (sinlist.contains(mCenterItem.getAd_pkgname())) {
					sinlist.remove(mCenterItem.getAd_pkgname());
				}
				myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws rows from the outer mList and also listens to scrolling, so icons load only while the
	 * list is idle.
	 */
	public class MyAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		public MyAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 (sign button) applies only to a row whose sort is 90 or less. A sort above
			// 90, or a null sort, gives type 0 (open button). For example, sort 100 set after a
			// successful sign gives 0.
			return (mList.get(position).getSort() != null) ? ((Integer
					.valueOf(mList.get(position).getSort()) > 90) ? 0 : 1) : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public final class ViewHolder {
			public TextView title;
			public TextView info;
			public ImageView img;
			public Button btn;
		}

		private ListView father;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The parent list is kept so that callback and ahandler can find views by tag later;
			// they depend on getView having run at least once.
			father = (ListView) parent;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_apksign, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.content);
				holder.img = (ImageView) convertView.findViewById(R.id.icon);
				holder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CenterItem vItem = mList.get(position);
			holder.title.setText(vItem.getCenter_title());
			holder.info.setText(Html.fromHtml(vItem.getCenter_content()));
			// The tag "img" plus the position lets callback find this image view when the picture
			// for that position arrives; a recycled view takes the tag of its new position.
			holder.img.setTag("img" + position);
			// ahandler later finds this button by the same url when download progress comes in.
			holder.btn.setTag(vItem.getCenter_url());// 按钮tag为下载链接
			Bitmap mDefautBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_default);
			// loadBitmap gets isIdle and callback; a null result shows the default icon until
			// callback delivers the picture.
			Bitmap bm = AsynImageLoader.loadBitmap(mContext,
					vItem.getCenter_icon(), position, isIdle, callback);
			if (bm == null) {
				holder.img.setImageBitmap(mDefautBitmap);
			} else {
				holder.img.setImageBitmap(bm);
			}

			// A sign row reads 签到, or 正在体验 when its package is in sinlist; a done row reads 打开.
			// The click handler below branches on this text.
			if (getItemViewType(position) == 1) {
				holder.btn.setText("签到");

				if (sinlist.contains(vItem.getAd_pkgname())) {
					holder.btn.setText("正在体验");
				}

			} else {
				holder.btn.setText("打开");
			}
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final Button btn = (Button) v;
					final CenterItem vItem = mList.get(position);
					// For an installed app, a sign-state button starts the sign, adds the package
					// to sinlist and launches it; an open button only launches it.
					if (mUntil.isApkAvailable(vItem.getAd_pkgname())) {
						if (btn.getText().equals("签到")
								|| btn.getText().equals("正在体验")) {
							sign(h, sinlist, mContext, vItem, position);
							if (!sinlist.contains(vItem.getAd_pkgname())) {
								sinlist.add(vItem.getAd_pkgname());
							}
							btn.setText("正在体验");
							mUntil.startPackage(vItem.getAd_pkgname());
						} else {
							mUntil.startPackage(vItem.getAd_pkgname());
						}
					} else {
						// For an app that is not installed, text containing % means a download is
						// running, so the click does nothing. Otherwise an APK named by the url's
						// pgmd5 value under the SD card path is installed if it exists, or
						// downloaded on a new thread that reports to ahandler.
						if (!btn.getText().toString().contains("%")) {
							Uri vUri = Uri.parse(vItem.getCenter_url());

							String md5 = vUri.getQueryParameter("pgmd5");
							File f = new File(
									Config.getSDCardPath(mContext) + "/" + md5
											+ ".apk");
							if (f.exists()) {
								mUntil.installPackage(f);
							} else {
								new Thread() {
									@Override
									public void run() {
										mUntil.DownAPK(vItem.getCenter_url(),
												ahandler);
									}
								}.start();
							}

						}

					}
				}
			});
			return convertView;
		}

		/**
		 * 滚动时不加载图片
		 */
		private volatile boolean isIdle = true;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			// Any non-idle state stops image loads; going idle redraws every row so that icons
			// skipped during the scroll get loaded.
			if (scrollState != SCROLL_STATE_IDLE) {
				isIdle = false;
			} else {
				isIdle = true;
				notifyDataSetChanged();
			}
		}

		/**
		 * 下载图片的回调
		 */
		private Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the row position. If that row has scrolled off or been reused, no
				// view holds the tag and the picture is dropped.
				ImageView view = (ImageView) father.findViewWithTag("img"
						+ msg.what);
				Bitmap bt = (Bitmap) msg.obj;
				if (view != null) {
					view.setImageBitmap(bt);
				}
			}
		};

		public Handler ahandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is the download url and matches the button tag set in getView. If no
				// visible button has that url, the message is ignored.
				Button btn = (Button) father.findViewWithTag(msg.obj);
				if (btn != null) {
					// what 0 installs the file named from pgmd5, -1 resets the button to 签到, -2
					// shows the already-downloading toast, and any other value shows arg1 as
					// progress; arg1 42 shows 42%.
					if (msg.what == 0) { // 下载完成
						Uri vUri = Uri.parse((String) msg.obj);
						String filename = vUri.getQueryParameter("pgmd5")
								+ ".apk";
						mUntil.installPackage(filename);
						myAdapter.notifyDataSetChanged();
					} else if (msg.what == -1) {// 下载失败
						btn.setText("签到");
						myAdapter.notifyDataSetChanged();
					} else if (msg.what == -2) {
						Toast.makeText(mContext, "您已经在下载了", Toast.LENGTH_SHORT)
								.show();
					} else {// 下载中
						btn.setText(msg.arg1 + "%");
					}
				}
			}
		};
	}

	/**
	 * The try time shown comes from the signtimes query value of the item's url, and a 30 second
	 * text is used when that value is absent or empty. The method then launches the package and
	 * stores the url, id, position and sort through DbUntil.StartSign, which the later signapks
	 * broadcast relies on.
	 */
	public static void sign(Handler h, List<String> sinlist, Context mContext,
			CenterItem vItem, int position) {
		String signtimes = Uri.parse(vItem.getCenter_url()).getQueryParameter(
				"signtimes");
		if (signtimes != null && !signtimes.isEmpty()) {
			Toast.makeText(mContext, "体验" + signtimes + "秒后签到！",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, "体验秒30秒后签到！", Toast.LENGTH_LONG).show();
		}

		Until until = new Until(mContext);
		until.startPackage(vItem.getAd_pkgname());
		DbUntil vDbUntil = new DbUntil(mContext);
		vDbUntil.StartSign(vItem.getCenter_url(), vItem.getCenter_id(),
				String.valueOf(position), vItem.getSort());
	}
}
