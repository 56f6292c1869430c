/*
 * Shows the signed-in user's account totals as a single row in a pull-to-refresh list, and opens
 * the record, income and edit screens from that row. A refresh calls UserTotalReq.get with
 * mHandler. The reply arrives as message 0 and is parsed into mInfoTotal. Its balance is then
 * saved under "money" in preferences and the adapter redraws. The adapter reads mInfoTotal
 * directly, so the handler must assign that field before calling notifyDataSetChanged.
 */
package com.vellano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.UserInfoTotal;
import com.vellano.network.UserTotalReq;
import com.vellano.until.NyListView;
import com.vellano.until.PreferencesHelper;

public class UserActivity extends BaseActivity{
/**
 * Outer-activity reference used as the Context inside anonymous classes, where this would mean the
 * inner object.
 */
UserActivity mContext=this;
NyListView mListView;
MyAdapter myAdapter;
/**
 * Null until the first reply is parsed; written by mHandler and read by the adapter and by the
 * income click.
 */
UserInfoTotal mInfoTotal;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_user);
	InitTopView();
	InitView();
	mListView.statrload();
}

@Override
protected void onResume() {
	super.onResume();
	// onResume also runs right after onCreate, so a fresh start calls statrload twice, and every
	// return to this screen calls it again.
	mListView.statrload();
}
private void InitTopView()
{
	TextView title=(TextView)findViewById(R.id.tv_top_title);
	title.setText(R.string.tabuser);
	TextView btCancel=(TextView)findViewById(R.id.btn_top_back);	
	btCancel.setVisibility(View.GONE);
}
private void InitView()
{
	mListView=(NyListView)findViewById(R.id.listview);
	myAdapter=new MyAdapter(this);
	mListView.setAdapter(myAdapter);
	// Only pull-to-refresh is used; load-more stays off, which is why onLoadMore is empty.
	mListView.setPullLoadEnable(false);
	mListView.setListViewListener(new NyListView.NyListViewListener() {
		@Override
		public void onRefresh() {
			// The result is not returned here; it comes back later through mHandler.
			UserTotalReq.get(mContext, mHandler);
		}
		@Override
		public void onLoadMore() {
		}
	});
}
public class MyAdapter extends BaseAdapter 
{
	public MyAdapter(Context context)
	{
		super();
	}

	@Override
	public int getCount() {
		// Always exactly one row, even before data arrives; while mInfoTotal is null the row keeps
		// the layout's own text.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mInfoTotal;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.listitem_user, null);
			holder=new ViewHolder();
			holder.tv_amount=(TextView)convertView.findViewById(R.id.tv_amount);
			holder.tv_user=(TextView)convertView.findViewById(R.id.tv_user);
			holder.tv_exchange=(TextView)convertView.findViewById(R.id.tv_exchange);
			holder.tv_recommon=(TextView)convertView.findViewById(R.id.tv_recommon);
			holder.tv_income=(TextView)convertView.findViewById(R.id.tv_income);
			holder.rl_exchange=(RelativeLayout)convertView.findViewById(R.id.rl_exchange);
			holder.rl_recommon=(RelativeLayout)convertView.findViewById(R.id.rl_recommon);
			holder.rl_income=(RelativeLayout)convertView.findViewById(R.id.rl_income);
			holder.rl_edit=(RelativeLayout)convertView.findViewById(R.id.rl_edit);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if(mInfoTotal!=null){
			holder.tv_user.setText(mInfoTotal.getUSER_ID());
			holder.tv_amount.setText(mInfoTotal.getUSER_BALANCE());
			holder.tv_exchange.setText(mInfoTotal.getEXCHANGE_COUNT());
			holder.tv_recommon.setText(mInfoTotal.getRECOMMEND_COUNT());
			holder.tv_income.setText(mInfoTotal.getUSER_BALANCEALL());
		}  
		// Both counts are hidden on every bind, after any text was set, while their enclosing rows
		// stay clickable.
		holder.tv_exchange.setVisibility(View.GONE);
		holder.tv_recommon.setVisibility(View.GONE);
		// Listeners are reattached on every getView call and replace the previous ones on a reused
		// row.
		holder.rl_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,JiLuActivity.class);
				i.putExtra("type", "exchange");
				startActivity(i);
			}
		});
		holder.rl_recommon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,JiLuActivity.class);
				i.putExtra("type", "recommed");
				startActivity(i);
			}
		});
		holder.rl_income.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,ShouYiActivity.class);
				// Carries whatever mInfoTotal holds at click time, which is null before the first
				// successful load.
				i.putExtra("user", mInfoTotal);
				startActivity(i);
			} 
		});
		holder.rl_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,UserEditActivity.class);
				startActivity(i); 
			}
		});
		return convertView;
	}
	public final class ViewHolder {
		public TextView tv_amount;
		public TextView tv_user;
		public TextView tv_exchange;
		public TextView tv_recommon;
		public TextView tv_income;
		public RelativeLayout rl_exchange;
		public RelativeLayout rl_recommon;
		public RelativeLayout rl_income;
		public RelativeLayout rl_edit;
	 }
}
/**
 * Created during field initialisation on the main thread, so handleMessage runs there and may
 * touch views directly.
 */
Handler mHandler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
            case 0:
            	// The indicators are stopped before parsing, so they end even when the reply
            	// yields no data.
            	mListView.stopRefresh();
				mListView.stopLoadMore();
            	// mInfoTotal is replaced even when parsing yields null, but in that case the list
            	// is not redrawn and the saved balance keeps its old value.
            	mInfoTotal= UserTotalReq.getStatus(mContext, (String)msg.obj);
            	if(mInfoTotal!=null){
            		// keep the latest balance for other screens
            		PreferencesHelper vHelper=new PreferencesHelper(mContext);
            		vHelper.setValue("money", mInfoTotal.getUSER_BALANCE());
            		myAdapter.notifyDataSetChanged();
            	}
                break;
            default:
                break;
         }
      }
	};
}
