/*
 * Shows a list of JingCaiItem entries that pages in from the server, and opens JcDetailActivity
 * when a row is tapped. The NyListView listener drives loading: a refresh resets page to 1 and
 * calls JingCaiReq.get, and load-more advances page and calls JingCaiReq.getmore. Both replies
 * come back to mHandler, which parses them into mList. What 0 replaces mList and what 1 appends to
 * it. MyAdapter reads mList on every call and pauses image loading while the list scrolls. A
 * position tag on each row's image lets late bitmaps find their row.
 */
package com.vellano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.CenterItem;
import com.vellano.data.JingCaiItem;
import com.vellano.data.UserInfo;
import com.vellano.network.JingCaiReq;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.Config;
import com.vellano.until.NyListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class JingCaiListActivity extends BaseActivity {
	
	/**
	 * Gives the anonymous listeners and handlers a Context for requests, intents and inflation,
	 * without writing JingCaiListActivity.this.
	 */
	JingCaiListActivity mContext = this;
	/**
	 * Pages are numbered from 1. A refresh resets this to 1, and each load-more raises it by one
	 * before sending the request.
	 */
	int page=1;
	NyListView mListView;
	/**
	 * Must be set before the adapter is attached, because getCount reads it straight away.
	 */
	List<JingCaiItem> mList;
	
	TextView tvno;
	MyAdapter myAdapter;
	UserInfo userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userrw);
		InitTopView();
		InitView();
		// Must run after InitView, so that the adapter and the refresh and load-more listeners are
		// already in place.
		mListView.statrload();
	}

	// 上边部分
	private void InitTopView() {
		TextView titlename = (TextView) findViewById(R.id.tv_top_title);
		titlename.setText("竞彩中心");
		TextView backbtn = (TextView) findViewById(R.id.btn_top_back);
		backbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		userInfo=new UserInfo(this);
		mListView = (NyListView) findViewById(R.id.listview);
		tvno = (TextView) findViewById(R.id.listempty);
		tvno.setText("暂无竞猜");
		
		mList = new ArrayList<JingCaiItem>();
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		// Load-more stays off until a first page comes back with at least Config.pagesize rows.
		mListView.setPullLoadEnable(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项是列表头
				if (position != 0) {
					// Tapped positions include the header, so tapping position 3 opens
					// mList.get(2).
					JingCaiItem vItem=mList.get(position-1);
					Intent i=new Intent(mContext,JcDetailActivity.class);
					i.putExtra("item", vItem);
					startActivity(i);
				}
			}
		});
		mListView.setPullLoadEnable(false);

		// The adapter listens to scrolling so it can switch isIdle on and off.
		mListView.setOnScrollListener(myAdapter);
		mListView.setListViewListener(new NyListView.NyListViewListener() {

			
			@Override
			public void onRefresh() {
				page=1;
				JingCaiReq.get(mContext,mHandler);
			}

			@Override
			public void onLoadMore() {
				page=page+1;
				JingCaiReq.getmore(mContext, page, mHandler);
			}
			
		});
	}
	 Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the raw response string. What 0 is a refresh reply and what 1 is a
			// load-more reply.
			switch (msg.what) {
			case 0:
				mListView.stopRefresh();
				 mListView.stopLoadMore();
				 // A refresh replaces the whole list. The adapter reads the mList field on every
				 // call, so swapping the reference and notifying is enough. Load-more is off
				 // unless the first page fills at least Config.pagesize rows.
				 mList = JingCaiReq.getStatus(mContext, (String)msg.obj);
				 mListView.setPullLoadEnable(false);
					 if(mList.size()>0){
						 if(mList.size()>=Config.pagesize){
							 mListView.setPullLoadEnable(true);
						 }
						 tvno.setVisibility(View.GONE);
						 myAdapter.notifyDataSetChanged(); 
					 }else{
						 tvno.setVisibility(View.VISIBLE);
						 myAdapter.notifyDataSetChanged();
					 }
				
				break;
			case 1:
					// Rows from a later page are appended after the rows already in mList.
					List<JingCaiItem> vItems = JingCaiReq.getStatus(mContext, (String)msg.obj);
						if(vItems.size()>0){
							 // Only an exactly full page keeps load-more on. If Config.pagesize
							 // were 10, a reply of 10 rows allows another pull, and a reply of 7
							 // marks the last page.
							 if(vItems.size()==Config.pagesize){
								 mListView.setPullLoadEnable(true);
							 }else{
								 mListView.setPullLoadEnable(false);
							 }
							 mList.addAll(vItems);
							 myAdapter.notifyDataSetChanged(); 
					
					}else{
						// An empty page leaves mList as it is and stops further load-more pulls.
						mListView.setPullLoadEnable(false);
					}
				break;
			default:
				break;
			}
		}
	
	 };
		/**
		 * 竞彩列表适配器
		 */
		public class MyAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

			public MyAdapter(Context context) {
			}

			@Override
			public int getCount() {
				// Reads the outer mList on each call, so a refresh that swaps the list is seen on
				// the next redraw.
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
			public View getView(final int position, View convertView, ViewGroup parent) {// 构造列表项
				// Keeps the list so that the image callback can look up rows by tag.
				father = (ListView) parent;
				ViewHolder holder;
				if (convertView == null) {// 没有可复用的视图时，初始化一个新的convertView
						convertView = LayoutInflater.from(mContext).inflate(
								R.layout.listitem_jc, null);
						holder = new ViewHolder();
						holder.title = (TextView) convertView.findViewById(R.id.title);
						holder.info = (TextView) convertView.findViewById(R.id.content);
						holder.img = (ImageView) convertView.findViewById(R.id.icon);
						holder.arraw = (ImageView) convertView.findViewById(R.id.img_arraw);
						holder.wancheng = (TextView) convertView.findViewById(R.id.tv_right);
						convertView.setTag(holder);
				} else {// 复用已有的convertView
					holder = (ViewHolder) convertView.getTag();
				}

				JingCaiItem vItem = mList.get(position);

				holder.title.setText(vItem.getNAME());
				holder.info.setText(Html.fromHtml(vItem.getTITLE()));
				// The boxed position is the key used by findViewWithTag in callback. A reused row
				// is tagged again, so a bitmap for its old position no longer finds it.
				holder.img.setTag(position);
				// Maps FLAG "0", "1", "2", "3" and "5" to a status text. Any other value leaves
				// the text already on the reused row.
				if(vItem.getFLAG().equals("0"))
					holder.wancheng.setText("未开奖");
				else if(vItem.getFLAG().equals("1"))
					holder.wancheng.setText(vItem.getPLAYER1()+"赢");
				else if(vItem.getFLAG().equals("2"))
					holder.wancheng.setText(vItem.getPLAYER2()+"赢");
				else if(vItem.getFLAG().equals("3"))
					holder.wancheng.setText("平局");
				else if(vItem.getFLAG().equals("5"))
					holder.wancheng.setText("待开奖");
				// This default image is shown while loadBitmap returns null.
				Bitmap mDefautBitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.ic_default);
				// Passes the row position and isIdle to the loader. A bitmap delivered later comes
				// back through callback, with the position in msg.what and the bitmap in msg.obj.
				Bitmap bm = AsynImageLoader.loadBitmap(mContext,
						vItem.getIMG(), position, isIdle, callback);
				if (bm == null)
					holder.img.setImageBitmap(mDefautBitmap);
				else
					holder.img.setImageBitmap(bm);
				return convertView;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, notifyDataSetChanged rebinds the visible rows, so they ask
				// for their images again with isIdle set to true.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isIdle = false;
				} else {
					isIdle = true;
					notifyDataSetChanged();
				}
			}

			/**
			 * Created while the activity builds its views, so this handler runs on the main thread
			 * and can touch views.
			 */
			private Handler callback = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ImageView image = (ImageView) father
							.findViewWithTag(msg.what);
					Bitmap bt = (Bitmap) msg.obj;
					// The lookup returns null when no visible row still carries that position tag,
					// and then the bitmap is dropped.
					if (image != null) {
						image.setImageBitmap(bt);
					}
				}
			};

			private ListView father;
			/**
			 * Declared volatile so that writes made on the UI thread are visible to any thread
			 * that reads the flag.
			 */
			private volatile boolean isIdle = true;

			public final class ViewHolder {
				public ImageView img;
				public TextView title;
				public TextView info;
				public ImageView arraw;
				public TextView wancheng;
			}
		}



	    /**
	     * Orders CenterItem objects by their numeric sort strings, ascending: "3" against "12"
	     * gives -9, so "3" comes first. If either value is null the two compare equal, and a
	     * non-numeric value throws NumberFormatException.
	     */
	    public final static Comparator<CenterItem> Center_Sort=new Comparator<CenterItem>() {

			@Override
			public int compare(CenterItem object1, CenterItem object2) {
				if(object1.getSort()!=null && object2.getSort()!=null)
					return Integer.parseInt(object1.getSort())-Integer.parseInt(object2.getSort());
				else
					return 0;
			}

	    };
}
