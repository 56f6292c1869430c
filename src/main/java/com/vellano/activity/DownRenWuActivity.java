/*
 * Shows the task championship screen: DownRenWuReq is sent on open and on each tap of the
 * right-hand "刷新" button, and its JSON reply reaches mHandler as a what-0 message. The handler
 * fills the content text and the position and count fields, then rebuilds mList from the "list"
 * array, after which MyAdapter redraws the rows from mList. A null reply shows a network error
 * toast; a reply whose status isn't "200" changes nothing.
 */
package com.vellano.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.data.JiLuItem;
import com.vellano.network.DownRenWuReq;
import com.vellano.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownRenWuActivity extends BaseActivity {

	TextView tvcontent,tv_pm,tv_rw;

	DownRenWuActivity mContext;
	
	ListView list;
	
	MyAdapter myAdapter;
	
	List<JiLuItem> mList;
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					if(msg.obj != null)
					{
						try
						{
							JSONObject result = new JSONObject((String) msg.obj);
							// status defaults to "0", so a reply without one is treated like any
							// non-200 reply and ignored.
							String status = "0";
							if(!result.isNull("status"))
								status = result.getString("status");
							if(status != null && status.equals("200"))
							{
								if(!result.isNull("content"))
								{
									tvcontent.setText(result.getString("content"));
								}
								if(!result.isNull("position"))
								{
									// A position of "-1" is shown as "无" instead of the number.
									if(result.getString("position").equals("-1"))
									{
										tv_pm.setText("无");
									}
									else
									{
										tv_pm.setText(result.getString("position"));
									}
								}
								if(!result.isNull("count"))
								{
									tv_rw.setText(result.getString("count"));
								}
								if(!result.isNull("list"))
								{
									JSONArray vArray = result.getJSONArray("list");
									// mList is cleared only when a list array arrives, so a reply
									// without one keeps the old rows; rows are numbered from 1 by
									// index, e.g. the third entry gets "3".
									mList.clear();
									for (int i = 0; i < vArray.length(); i++)
									{
										JSONObject vObject = (JSONObject) vArray.get(i);
										JiLuItem vItem = new JiLuItem();
										vItem.setContent((i+1)+"");
										// The middle column shows user_id, replaced by nickname
										// when that field exists and Until.StrIsNull does not flag
										// it.
										if(!vObject.isNull("user_id"))
										{
											vItem.setTime((vObject.getString("user_id")));
										}
										if(!vObject.isNull("nickname") && !Until.StrIsNull((vObject.getString("nickname"))))
										{
											vItem.setTime((vObject.getString("nickname")));
										}
										if(!vObject.isNull("count"))
										{
											vItem.setStatus(vObject.getString("count"));
										}
										mList.add(vItem);
									}
									myAdapter.notifyDataSetChanged();
								}
							}
						}
						catch (Exception e)
						{
							// A malformed reply is only logged; whatever was set before the
							// exception stays on screen.
							e.printStackTrace();
						}
					}
					else
						Toast.makeText(DownRenWuActivity.this, "网络错误，请重新刷新!", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downrenwu);
		
		mContext = this;
		
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText("任务冠军赛");
		
		TextView samlltitle = (TextView) findViewById(R.id.tv_samlltitle);
		samlltitle.setText("任务冠军赛");
		
		tvcontent = (TextView) findViewById(R.id.signcontent);
		
		tv_pm =  (TextView) findViewById(R.id.tv_pm);
		
		tv_rw =  (TextView) findViewById(R.id.tv_rw);

		TextView btCancel = (TextView) findViewById(R.id.btn_top_back);
		btCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView btright = (TextView) findViewById(R.id.btn_top_right);
		btright.setText("刷新");
		btright.setVisibility(View.VISIBLE);
		btright.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				DownRenWuReq.get(mContext, mHandler);
			}
		});
		
		// mList must exist before the adapter is attached and before the first request, since both
		// the adapter and the handler read it.
		mList = new ArrayList<JiLuItem>();
		
		list = (ListView) findViewById(R.id.listview);
		myAdapter = new MyAdapter(this);
		list.setAdapter(myAdapter);
		
		DownRenWuReq.get(mContext, mHandler);
	}
	
	public class MyAdapter extends BaseAdapter
	{

		/**
		 * The context is not kept; rows are inflated from the activity itself.
		 */
		public MyAdapter(Context context)
		{
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, which saves the three findViewById
			// lookups each time a row is reused.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_jilu, null);

				holder = new ViewHolder();

				holder.content = (TextView) convertView.findViewById(R.id.tv_1);

				holder.time = (TextView) convertView.findViewById(R.id.tv_2);

				holder.status = (TextView) convertView.findViewById(R.id.tv_3);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			JiLuItem vItem = mList.get(position);

			holder.content.setText(vItem.getContent());

			holder.time.setText(vItem.getTime());

			holder.status.setText(vItem.getStatus());

			return convertView;
		}
		
		public final class ViewHolder
		{
			public TextView content;
			public TextView time;
			public TextView status;
		}
	}
}
