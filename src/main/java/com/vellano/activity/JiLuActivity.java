/*
 * Shows a paged list of records whose kind comes from the intent's type extra. That extra picks
 * the title and, for one kind, the column headers. NyListView drives loading: refresh sets page to
 * 1 and calls JiLuReq.get, and load-more advances page and calls JiLuReq.getmore. Replies come
 * back to mHandler as what 0 and 1, and the handler replaces or extends mList, which MyAdapter
 * reads directly. onCreate runs InitView before statrload, so the listener and adapter already
 * exist.
 */
package com.vellano.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.JiLuItem;
import com.vellano.network.JiLuReq;
import com.vellano.until.Config;
import com.vellano.until.NyListView;

import java.util.ArrayList;
import java.util.List;

public class JiLuActivity extends BaseActivity {
	JiLuActivity mContext = this;
	TextView tvno;
	NyListView mListView;
	List<JiLuItem> mList;
	MyAdapter myAdapter;
	/**
	 * The page number starts at 1. onRefresh resets it and onLoadMore advances it before each
	 * request.
	 */
	int page = 1;
	/**
	 * onCreate replaces this default with the intent extra before InitTopView reads it.
	 */
	String type = "exchange";
	TextView tv1, tv2, tv3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jilu);
		type = getIntent().getStringExtra("type");
		InitTopView();
		InitView();
		mListView.statrload();

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both indicators are stopped first, whatever kind of reply arrived.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			switch (msg.what) {
			case 0:
				// The refresh reply replaces mList outright. The adapter reads mList on every
				// call, so it sees the new list once it is notified.
				mList = JiLuReq.getStatus(mContext, (String) msg.obj);
				mListView.setPullLoadEnable(false);
				if (mList.size() > 0) {
					// Load-more is switched on only when the first page is full. A short page
					// leaves it off.
					if (mList.size() >= Config.pagesize) {
						mListView.setPullLoadEnable(true);
					}
					tvno.setVisibility(View.GONE);
					myAdapter.notifyDataSetChanged();
				} else {
					// An empty first page shows the "no records" text, and the adapter is
					// notified of the emptied list.
					tvno.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
				}
				break;
			case 1:

				List<JiLuItem> mList2 = JiLuReq.getStatus(mContext,
						(String) msg.obj);
				if (mList2.size() > 0) {
					// Load-more stays on only for a page of exactly pagesize. For example, with a
					// pagesize of 10, a first page of 10 turns it on, and a second page of 4 is
					// appended for 14 rows and turns it off.
					if (mList2.size() == Config.pagesize) {
						mListView.setPullLoadEnable(true);
					}else {
						mListView.setPullLoadEnable(false);	
					}
					mList.addAll(mList2);
					myAdapter.notifyDataSetChanged();
				} else {
					// An empty page turns load-more off and leaves mList unchanged.
					mListView.setPullLoadEnable(false);
				}
				break;

			}
		}
	};

	private void InitTopView() {
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		// For an unmatched type, the layout's own title and headers stay. Only meiri also relabels
		// the three columns.
		if (type.equals("exchange")) {
			title.setText("兑换记录");

		} else if (type.equals("recommed")) {
			title.setText("推荐记录");

		} else if (type.equals("apksign")) {
			title.setText("签到任务收益");

		}else if (type.equals("down")) {
			title.setText("安装任务收益");

		}else if (type.equals("tuijian")) {
			title.setText("推荐用户收益");

		}else if (type.equals("huodong")) {
			title.setText("活动奖励收益");

		}else if (type.equals("meiri")) {
			title.setText("每日推荐明细");
			tv1.setText("日期");
			tv2.setText("推荐数");
			tv3.setText("激活数");

		}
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
		mList = new ArrayList<JiLuItem>();
		tvno = (TextView) findViewById(R.id.tv_hasno);
		tvno.setText("您还没有记录!");
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		// Load-more starts off. Only the handler turns it on, after a full page.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		mListView.setPullLoadEnable(false);
		mListView.setListViewListener(new NyListView.NyListViewListener() {

			@Override
			public void onRefresh() {// 刷新 从第一页开始刷新
				page = 1;
				JiLuReq.get(type, page, mContext, mHandler);
			}

			@Override
			public void onLoadMore() {
				// page is advanced before the request, and an empty reply does not roll it back.
				page++;
				JiLuReq.getmore(type, page, mContext, mHandler);
			}

		});
	}

	/**
	 * Reads the activity's mList directly. The context argument is not stored, and rows are
	 * inflated from mContext.
	 */
	public class MyAdapter extends BaseAdapter {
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
			// The position also serves as the id.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and then reused. The ViewHolder tagged on the row saves
			// looking up the three text views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_jilu, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.tv_1);
				holder.time = (TextView) convertView.findViewById(R.id.tv_2);
				holder.status = (TextView) convertView.findViewById(R.id.tv_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JiLuItem vItem = mList.get(position);
			holder.content.setText(vItem.getContent());
			holder.time.setText(vItem.getTime());
			holder.status.setText(vItem.getStatus());
			return convertView;
		}

		public final class ViewHolder {
			public TextView content;
			public TextView time;
			public TextView status;
		}

	}

}
