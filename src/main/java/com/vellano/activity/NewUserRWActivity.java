/*
 * Shows a list of task rows fetched from the server, sorted by each row's sort value, and sends a
 * tap on a row to an in-app screen, the browser or a social share, depending on the row's center
 * type. onCreate builds the views, and the list's refresh listener calls CenterReq.getRW, whose
 * reply reaches mHandler as message 0 and replaces mList. The adapter reads the shared mList field
 * directly, so swapping the field and calling notifyDataSetChanged is enough to redraw. A finished
 * share posts 11, 12 or 13 to mHandler, and that number is passed on to NewUserReq.getrw1.
 */
package com.vellano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.vellano.R;
import com.vellano.data.CenterItem;
import com.vellano.data.UserInfo;
import com.vellano.network.CenterReq;
import com.vellano.network.NewUserReq;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.Config;
import com.vellano.until.NyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserRWActivity extends BaseActivity {

	/**
	 * Kept in a field so the inner listeners and handlers can use this activity as a Context
	 * without qualifying this.
	 */
	NewUserRWActivity mContext = this;

	/**
	 * Backing list for the adapter; the click listeners index it with the list position minus one.
	 */
	List<CenterItem> mList;
	MyAdapter myAdapter;
	NyListView mListView;
	UserInfo userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userrw);
		InitTopView();
		InitView();

		mListView.statrload();//手动下拉刷新
	}
	
	/**
	 * Created during construction on the main thread, so it runs there and network replies can
	 * touch views inside it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 carries the task list JSON; both list indicators are stopped first so they
			// end even if parsing yields nothing, then rows are sorted ascending by sort before
			// the redraw.
			case 0:
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mList = CenterReq.getStatus(mContext, (String) msg.obj);
				if (mList != null) {
					Collections.sort(mList, Center_Sort);
					myAdapter.notifyDataSetChanged();
				}
				break;
			// Message 1 carries a JSON string; only its "msg" field is shown, as a long toast, and
			// text that is not JSON is just printed by printStackTrace.
			case 1:
				if (msg.obj != null) {
					try {
						JSONObject vDate = new JSONObject((String) msg.obj);
						if (vDate.has("msg")) {
							Toast.makeText(mContext,
									vDate.get("msg").toString(), Toast.LENGTH_LONG).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Any other what, such as 11, 12 or 13 from the share callbacks below, is sent on as a
			// string: 12 becomes "12" in the getrw1 call, with this handler for the reply.
			default:
				NewUserReq.getrw1(mContext, String.valueOf(msg.what),
						mHandler);
				break;
			}

		};
	};
	
	/**
	 * Sets the header title and makes the back label close the activity.
	 */
	private void InitTopView() {
		TextView vTextView = (TextView) findViewById(R.id.tv_top_title);
		vTextView.setText("新手任务");
		TextView left = (TextView) findViewById(R.id.btn_top_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * mList must exist before the adapter is attached, because getCount reads mList.size().
	 */
	private void InitView() {
		userInfo = new UserInfo(this);
		
		mListView = (NyListView) findViewById(R.id.listview);
		mList = new ArrayList<CenterItem>();
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		// Only pull refresh is used here; load more stays off, and onLoadMore below does nothing.
		mListView.setPullLoadEnable(false);

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a data row, so the row at position 1 maps to mList index 0.
				if (position != 0) {
					CenterItem vItem = mList.get(position - 1);
					if(vItem.getCenter_type().equals(Config.type_web)){
						Uri uri = Uri.parse(vItem.getCenter_url());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						return true;
					}
				}
				// Returning false leaves the long press unconsumed, so the ordinary click handler
				// can still run on release; a web row that opened the browser consumes it.
				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					CenterItem vItem = mList.get(position - 1);
					// type_jingling clears Config.last and opens DetailActivity with the whole
					// item as the "item" extra.
					if(vItem.getCenter_type().equals(Config.type_jingling)){
						Config.last="";
						Intent i = new Intent(mContext, DetailActivity.class);
						i.putExtra("item", vItem);
						 startActivity(i);
					}else if(vItem.getCenter_type().equals("sina")){
						SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
						sp.setTitle("奖励宝盒");
						sp.setTitleUrl("http://www.rewardstore.example/user_id/"+userInfo.getUserId()); // 标题的超链接
						sp.setText("每天签到拿奖励，还可换Q币话费支付宝，太High了!~http://www.rewardstore.example/user_id/"+userInfo.getUserId());
						sp.setComment("每天签到拿奖励，还可换Q币话费支付宝，太High了!~http://www.rewardstore.example/user_id/"+userInfo.getUserId());
						sp.setSite("奖励宝盒");
						sp.setSiteUrl("http://www.rewardstore.example/user_id/"+userInfo.getUserId());

						Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
						weibo.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								// Reported to mHandler as 11, which falls into the handler's
								// default branch.
								mHandler.sendEmptyMessage(11);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								Log.i("sssss", "分享取消");
							}
						}); // 设置分享事件回调
						// 执行分享
						weibo.share(sp);
					}else if(vItem.getCenter_type().equals("txwb")){
						// A "txwb" row shares the same text with the bundled loading drawable as
						// image data; completion posts 12.
						TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
						sp.setTitle("奖励宝盒");
						sp.setTitleUrl("http://www.rewardstore.example/user_id/"+userInfo.getUserId());
						sp.setText("每天签到拿奖励，还可换Q币话费支付宝，太High了!~http://www.rewardstore.example/user_id/"+userInfo.getUserId());
						sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
						sp.setComment("每天签到拿奖励，还可换Q币话费支付宝，太High了!~http://www.rewardstore.example/user_id/"+userInfo.getUserId());
						sp.setSite("奖励宝盒");
						sp.setSiteUrl("http://www.rewardstore.example/user_id/"+userInfo.getUserId());

						Platform weibo = ShareSDK.getPlatform(TencentWeibo.NAME);
						weibo.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
							}

							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								mHandler.sendEmptyMessage(12);
							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
							}
						}); // 设置分享事件回调
						// 执行图文分享
						weibo.share(sp);
					}else if(vItem.getCenter_type().equals("qzone")){					 
						// A "qzone" row gives a remote image URL in place of bitmap data;
						// completion posts 13.
						QZone.ShareParams p = new QZone.ShareParams();
						p.setTitle("奖励宝盒");
						p.setTitleUrl("http://www.rewardstore.example/user_id/"+userInfo.getUserId()); // 标题的超链接
						p.setText("每天签到拿奖励，还可换Q币话费支付宝，太High了!~http://www.rewardstore.example/user_id/"+userInfo.getUserId());
						p.setImageUrl("http://app.rewardstore.example/images/bg_main.png");
						p.setComment("每天签到拿奖励，还可换Q币话费支付宝，太High了!~http://www.rewardstore.example/user_id/"+userInfo.getUserId());
						p.setSite("奖励宝盒");
						p.setSiteUrl("http://www.rewardstore.example/user_id/"+userInfo.getUserId());

						Platform qzone = ShareSDK.getPlatform (QZone.NAME);
						qzone.setPlatformActionListener(new PlatformActionListener() {
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								mHandler.sendEmptyMessage(13);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
							}
						}); // 设置分享事件回调
						 // 执行图文分享 
						qzone.share(p);
					}else if(vItem.getCenter_type().equals(Config.type_sign)){
						Intent i = new Intent(mContext, SignedActivity.class);
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals(Config.type_apksign)){
						Intent i = new Intent(mContext, SignActivity.class);
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals(Config.type_newuser)){
						// type_newuser opens NewUserActivity with type "1", a different screen
						// from SomerwActivity's "1".
						Intent i = new Intent(mContext, NewUserActivity.class);
						i.putExtra("type", "1");
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals(Config.type_newuser1)){
						// The SomerwActivity rows differ only in the "type" extra: type_newuser1
						// sends "5", wanshan "4", onedown "1", fivedown "2" and onetuijian "3".
						Intent i = new Intent(mContext, SomerwActivity.class);
						i.putExtra("type", "5");
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals("wanshan")){
						Intent i = new Intent(mContext, SomerwActivity.class);
						i.putExtra("type", "4");
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals("onedown")){
						Intent i = new Intent(mContext, SomerwActivity.class);
						i.putExtra("type", "1");
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals("fivedown")){
						Intent i = new Intent(mContext, SomerwActivity.class);
						i.putExtra("type", "2");
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals("onetuijian")){
						Intent i = new Intent(mContext, SomerwActivity.class);
						i.putExtra("type", "3");
						startActivity(i);
					}
					else if(vItem.getCenter_type().equals(Config.type_web)){
						// A short tap opens a web row inside WebActivity with its title and url,
						// while a long press on the same row opens the system browser.
						Intent i = new Intent(mContext, WebActivity.class);
						i.putExtra("name", vItem.getCenter_title());
						i.putExtra("url", vItem.getCenter_url());
						startActivity(i);
					}
					
				}
			}
		});

		mListView.setPullLoadEnable(false);
		 // The adapter also listens to scrolling so it can tell the image loader whether the list
		 // is idle.
		 mListView.setOnScrollListener(myAdapter);
		mListView.setListViewListener(new NyListView.NyListViewListener() {
			@Override
			public void onRefresh() {
				// Each pull refresh requests the task list again; its reply arrives in mHandler as
				// message 0.
				CenterReq.getRW(mContext, mHandler);//更新 新手任务 数据
			}
			@Override
			public void onLoadMore() {
			}
		});
	}

	
	
	
	/**
	 * 排序
	 */
	public static final Comparator<CenterItem> Center_Sort = new Comparator<CenterItem>() {
		// Orders by the numeric value of sort, so "3" comes before "10" (3 - 10 = -7), unlike
		// string order; if either sort is null the pair counts as equal, and since
		// Collections.sort is stable such rows keep their order.
		@Override
		public int compare(CenterItem object1, CenterItem object2) {
			if (object1.getSort() != null && object2.getSort() != null) {
				return Integer.parseInt(object1.getSort())
						- Integer.parseInt(object2.getSort());
			}
			return 0;
		}
	};

	
	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		/**
		 * The list the rows live in, captured in getView so the image callback can find a row's
		 * ImageView by its tag.
		 */
		private ListView father;
		/**
		 * Receives loaded bitmaps: msg.what is the position passed to loadBitmap and matches the
		 * tag set on that row's ImageView; if the row has since been recycled to another position,
		 * findViewWithTag returns null and the bitmap is dropped instead of painted on the wrong
		 * row.
		 */
		private Handler callback = new Handler(){
			public void handleMessage(Message msg) {
				ImageView img = (ImageView) father.findViewWithTag(msg.what);
				Bitmap bt = (Bitmap)msg.obj;
				if(img!=null){
					img.setImageBitmap(bt);
				}
			}
		};
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			father = (ListView) parent;
			ViewHolder holder = null;
			// A row is inflated only when none is recycled; the ViewHolder kept as the view's tag
			// saves the findViewById lookups on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_main, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.content);
				holder.img = (ImageView) convertView.findViewById(R.id.icon);
				holder.arraw = (ImageView) convertView.findViewById(R.id.img_arraw);
				holder.wancheng = (TextView) convertView.findViewById(R.id.tv_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Here position is the adapter's own index, so no offset is applied, unlike the click
			// listeners.
			CenterItem vItem = mList.get(position);
			holder.title.setText(vItem.getCenter_title());
			holder.info.setText(Html.fromHtml(vItem.getCenter_content()));
			// Tagging with the position lets the callback handler match a late bitmap to this row.
			holder.img.setTag(position);
			// Any type other than "0" shows the right-side label in place of the arrow; a reused row
			// of type "0" gets its arrow back.
			if(!vItem.getType().equals("0")){
				holder.arraw.setVisibility(View.GONE);
				holder.wancheng.setVisibility(View.VISIBLE);
			}else{
				holder.arraw.setVisibility(View.VISIBLE);
				holder.wancheng.setVisibility(View.GONE);
			}

			Bitmap mDefautBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default);
			// Passes the current scroll state; while no bitmap is returned the default icon is
			// shown, and a later one can arrive through callback.
			Bitmap bm = AsynImageLoader.loadBitmap(mContext,vItem.getCenter_icon(), position, isIdle, callback);
			if (bm == null) {
				holder.img.setImageBitmap(mDefautBitmap);
			} else {
				holder.img.setImageBitmap(bm);
			}
			return convertView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		/**
		 * Written by the scroll listener and read by getView when it asks for images.
		 */
		private volatile boolean isIdle = true;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// On returning to idle, notifyDataSetChanged rebinds the visible rows so getView asks
			// for their images again with isIdle true.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isIdle = false;
			} else {
				isIdle = true;
				//NotifyDataSetChanged必须在主线程中运行
				notifyDataSetChanged();
			}
		}

		/**
		 * Cached child views of one row, stored as the row view's tag.
		 */
		public final class ViewHolder {
			public TextView title;
			public TextView info;
			public ImageView img;
			public ImageView arraw;
			public TextView wancheng;
		}

	}

}
