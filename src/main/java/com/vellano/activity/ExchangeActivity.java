/*
 * Shows the exchange center: a help button opens a dialog with the exchange instructions, and a
 * grid shows four options built from the parallel icons and names arrays. Tapping a cell opens
 * ExchangeListActivity with a type key for that option and its display name.
 */
package com.vellano.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.R;

public class ExchangeActivity extends BaseActivity 
{
	ExchangeActivity mContext = this;
	
	GridView mGridView;
	
	/**
	 * icons and names are parallel: index i of each describes the same cell, and getCount uses
	 * icons' length, so both arrays must stay the same size.
	 */
	int[] icons = {R.drawable.ic_phone,R.drawable.ic_qq,R.drawable.ic_cft,R.drawable.ic_zfb};
	
	String[] names = {"兑换话费","兑换Q币","兑换财付通","兑换支付宝"};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		
		InitTopView();
		
		InitView();
	}
	
	private void InitTopView()
	{
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText("兑换中心");
		TextView back = (TextView) findViewById(R.id.btn_top_back);
		// The back button is hidden; its finish listener only matters if it is shown again.
		back.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TextView right = (TextView) findViewById(R.id.btn_top_right);
		right.setVisibility(View.VISIBLE);
		right.setText("帮助");
		right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(mContext)
				.setTitle("兑换说明")
				.setMessage(R.string.exchangehelp)
				.setPositiveButton("确定", null).show();
			}
		});
	}
	
	private void InitView()
	{
		mGridView = (GridView) findViewById(R.id.grid);
		
		mGridView.setAdapter(new MyAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Positions map to type keys 0 "huafei", 1 "qq", 2 "cft", 3 "zfb", matching the
				// order of names; the branches are not in index order, and a position without a
				// branch opens nothing.
				if(position == 0)
				{
					Intent i = new Intent(mContext,ExchangeListActivity.class);
					i.putExtra("type", "huafei");
					i.putExtra("name", names[position]);
					startActivity(i);
				}
				else if(position == 1)
				{
					Intent i = new Intent(mContext,ExchangeListActivity.class);
					i.putExtra("type", "qq");
					i.putExtra("name", names[position]);
					startActivity(i);
				}
				else if(position == 3)
				{
					Intent i = new Intent(mContext,ExchangeListActivity.class);
					i.putExtra("type", "zfb");
					i.putExtra("name", names[position]);
					startActivity(i);
				}
				else if(position == 2)
				{
					Intent i = new Intent(mContext,ExchangeListActivity.class);
					i.putExtra("type", "cft");
					i.putExtra("name", names[position]);
					startActivity(i);
				}
			}
		});
	}
	
	public class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return icons.length;
		}

		/**
		 * getItem and getItemId return placeholders; the click listener only uses the position.
		 */
		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A reused cell may still show another option, so title and icon are rebound on every
			// call.
			if(convertView==null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			title.setText(names[position]);
			icon.setImageResource(icons[position]);
			return convertView;
		}

	}
}
