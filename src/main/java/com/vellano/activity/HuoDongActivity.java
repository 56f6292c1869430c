/*
 * Shows the activities hub as a grid of four tiles, each built from the same index of the img and
 * str arrays. Tapping a tile opens its screen by position: 0 opens NewUserActivity with extra type
 * "1", 1 SignedActivity, 2 ExchangeActivity and 3 RecommendActivity.
 */
package com.vellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.R;

public class HuoDongActivity extends BaseActivity {
	HuoDongActivity mContext=this;
	GridView mGridView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		InitTopView();
		InitView();
	}
	
	// 隐藏顶部按钮并设置标题
	private void InitTopView(){
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText(R.string.tabhuodong);
		// The back button is hidden because this screen is a tab page with nothing to return to.
		Button top_back = (Button) findViewById(R.id.btn_top_back);
		top_back.setVisibility(View.GONE);
	}
	
	private void InitView(){
		mGridView=(GridView)findViewById(R.id.grid);
		mGridView.setAdapter(new MyAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions match the order of img and str, so reordering the tiles means changing
				// all three together.
				if(position==0){
					Intent mIntent=new Intent(mContext,NewUserActivity.class);
					mIntent.putExtra("type", "1");
					startActivity(mIntent);
				}else if(position==1){
					Intent mIntent=new Intent(mContext,SignedActivity.class);
					startActivity(mIntent);
				}else if(position==2){
					Intent mIntent=new Intent(mContext,ExchangeActivity.class);
					startActivity(mIntent);
				}else if(position==3){
					Intent mIntent=new Intent(mContext,RecommendActivity.class);
					startActivity(mIntent);
				}
			}
		});
	}
	
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes from img, so str needs at least as many entries or getView would
			// index past its end.
			return img.length;
		}

		/**
		 * The item and id are never used; the click listener works only from position.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells skip inflation, but both child views are looked up and reset on every
			// bind.
			if(convertView==null){
					convertView=LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
			}
			TextView title=(TextView)convertView.findViewById(R.id.title);
			ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
			title.setText(str[position]);
			icon.setImageResource(img[position]);
			return convertView;
		}

	}
	
	/**
	 * The index order is the tile order and must match str and the positions in the click
	 * listener.
	 */
	int[] img={
			R.drawable.ic_huodong_newuser,
			R.drawable.ic_huodong_sign,
			R.drawable.ic_huodong_exchange,
			R.drawable.ic_tj
			};
	
	String[] str={
			"任务大礼包",
			"每日签到",
			"兑换中心",
			"好友推荐"
			};

}
