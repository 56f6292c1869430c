/*
 * Shows the redeemable offers of one category and lets the user exchange coins for one of them.
 * The launching intent supplies type, which selects the offers and the account to check, and name,
 * which becomes the title. A pull-to-refresh calls ExchangeReq.get, whose reply reaches mHandler
 * as message 0 and replaces mList, the list MyAdapter reads. A row's button checks that the
 * account matching type is bound in UserInfo. If it is not, the user is sent to UserEditActivity;
 * if it is, a confirm dialog calls ExchangeReq.doexchange, which is also handed mHandler.
 */
package com.vellano.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.callback.ICallback;
import com.vellano.data.ExchangeItem;
import com.vellano.data.UserInfo;
import com.vellano.network.ExchangeReq;
import com.vellano.until.NyListView;
import com.vellano.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeListActivity extends BaseActivity{
	ExchangeListActivity mContext=this;
	NyListView mListView;
	MyAdapter myAdapter;
	/**
	 * MyAdapter reads this field on every call instead of keeping its own copy, so the rows always
	 * follow whichever list was assigned last.
	 */
	List<ExchangeItem> mList;
	String type="";
	String name="";
	/**
	 * Built with no looper argument while the activity is being constructed, so messages run on
	 * the main thread and may update the views directly.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				// Both indicators are stopped before the reply is parsed, so they end even when
				// parsing yields no list.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// This replaces the list reference the adapter reads from directly, so the adapter
				// must be notified afterwards. A failed reply parses to null and keeps the list.
				List<ExchangeItem> vList=ExchangeReq.getStatus(mContext, (String)msg.obj);
				if(vList!=null){
					mList=vList;
					myAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				// Message 1 carries JSON whose "msg" field is shown as a toast. An empty string is
				// skipped, and bad JSON or a missing field only prints the stack trace.
				if(!Until.StrIsNull((String)msg.obj)){
					try {
						JSONObject mJson=new JSONObject((String)msg.obj);
						String Str=mJson.getString("msg");
						Toast.makeText(mContext, Str, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangelist);
		// Both extras are read once here; type is reused by every refresh request and by each
		// exchange button to pick which bound account to check.
		type=getIntent().getStringExtra("type");
		name=getIntent().getStringExtra("name");
		InitTopView();
		InitView();
		// This must come after InitView, which assigns mListView and attaches the listener that
		// sends the request.
		mListView.statrload();
	}
	
	private void InitTopView(){
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText(name);
		TextView Btn = (TextView) findViewById(R.id.btn_top_back);
		Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView BtnR = (TextView) findViewById(R.id.btn_top_right);
		BtnR.setVisibility(View.VISIBLE);
		BtnR.setText("帮助");
		BtnR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
				.setTitle("兑换说明")
				.setMessage(R.string.exchangehelp)
				.setPositiveButton("确定",null)
				.show();
			}
		});
	}
	
	private void InitView(){
		mListView=(NyListView) findViewById(R.id.listview);
		mList=new ArrayList<ExchangeItem>();
		myAdapter=new MyAdapter(ExchangeListActivity.this);
		mListView.setAdapter(myAdapter);
		// Load-more stays off and onLoadMore is empty, so each refresh fetches the whole list for
		// type again.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		mListView.setPullLoadEnable(false);
		mListView.setListViewListener(new NyListView.NyListViewListener() {
			@Override
			public void onRefresh() {
				ExchangeReq.get(mContext,type,mHandler);
			}
			@Override
			public void onLoadMore() {
			}
		});
	}
	

	public class MyAdapter extends BaseAdapter {
		public MyAdapter(Context context) {}
		public int getCount() {
			return mList.size();// ListView的条目数
		}
		public Object getItem(int position) {
			return mList.get(position);// 获取ListView的每一个item
		}
		public long getItemId(int position) {
			return position;// 条目的id即其位置
		}
		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}
		/**
		 * Rows are recycled: a new row is inflated only when convertView is null, and every bind
		 * overwrites the button text, title, cost and click listener.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_exchange, null);
				holder = new ViewHolder();
				holder.title=(TextView)convertView.findViewById(R.id.title);
				holder.content=(TextView)convertView.findViewById(R.id.content);
				holder.btn=(Button)convertView.findViewById(R.id.btn);
				holder.img=(ImageView)convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ExchangeItem item =mList.get(position);
			holder.btn.setText("兑换");
			holder.title.setText(item.getExchangeName());
			// Amounts are stored in yuan and shown as whole coins at 100 per unit. For example,
			// "10.5" becomes "1050精灵币".
			holder.content.setText("兑换需要"+Math.round(Double.valueOf(item.getExchangeAmount())*100)+"精灵币");
			//设置图标
			if(item.getExchangeType().equals("exchange_huafei_lt")){
				holder.img.setImageResource(R.drawable.ic_lt);
			}else if(item.getExchangeType().equals("exchange_huafei_dx")){
				holder.img.setImageResource(R.drawable.ic_dx);
			}else if(item.getExchangeType().equals("exchange_huafei_yd")){
				holder.img.setImageResource(R.drawable.ic_phone);
			}else if(item.getExchangeType().equals("exchange_zfb")){
				holder.img.setImageResource(R.drawable.ic_zfb);
			}else if(item.getExchangeType().equals("exchange_cft")){
				holder.img.setImageResource(R.drawable.ic_cft);
			}else if(item.getExchangeType().equals("exchange_qq")){
				holder.img.setImageResource(R.drawable.ic_qq);
			}
			
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up again by position when the button is tapped, so it
					// comes from the list current at that moment.
					final ExchangeItem item =mList.get(position);
					final UserInfo userInfo=new UserInfo(mContext);
					String str="";
					
					// Each of the four types follows the same pattern. An unbound account shows a
					// toast, opens UserEditActivity and returns before any dialog; otherwise the
					// account is stored in number and named in the confirmation text.
					if(type.equals("huafei")){
						if(Until.StrIsNull(userInfo.getUserPhone())){
							Toast.makeText(mContext, "请先绑定手机号码!", Toast.LENGTH_SHORT).show();
							Intent mIntent=new Intent(mContext,UserEditActivity.class);
							startActivity(mIntent);
							return;
						}else{
							str="您的手机号码是："+userInfo.getUserPhone()+"，您确定要"+item.getExchangeName()+"吗？";
							number=userInfo.getUserPhone();
						}
					}else if(type.equals("qq")){
						if(Until.StrIsNull(userInfo.getUserQQ())){
							Toast.makeText(mContext, "请先绑定QQ!", Toast.LENGTH_SHORT).show();
							Intent mIntent=new Intent(mContext,UserEditActivity.class);
							startActivity(mIntent);
							return;
						}else{
							str="您的qq号码是："+userInfo.getUserQQ()+"，您确定要"+item.getExchangeName()+"吗？";
							number=userInfo.getUserQQ();
						}
					}else if(type.equals("zfb")){
						if(Until.StrIsNull(userInfo.getUserAlipay())){
							Toast.makeText(mContext, "请先绑定支付宝账号!", Toast.LENGTH_SHORT).show();
							Intent mIntent=new Intent(mContext,UserEditActivity.class);
							startActivity(mIntent);
							return;
						}else{
							str="您的支付宝账号是："+userInfo.getUserAlipay()+"，您确定要"+item.getExchangeName()+"吗？";
							// For an amount of exactly "10.5", a fixed sentence stating the 10
							// yuan and 1050 coin cost replaces the generic question.
							if(item.getExchangeAmount().equals("10.5")){
								str="您的支付宝账号是："+userInfo.getUserAlipay()+"，兑换10元需要1050精灵币。";
							}
							number=userInfo.getUserAlipay();
						}
					}else if(type.equals("cft")){
						if(Until.StrIsNull(userInfo.getUserTENPAY())){
							Toast.makeText(mContext, "请先绑定财付通账号!", Toast.LENGTH_SHORT).show();
							Intent mIntent=new Intent(mContext,UserEditActivity.class);
							startActivity(mIntent);
							return;
						}else{
							str="您的财付通账号是："+userInfo.getUserTENPAY()+"，您确定要"+item.getExchangeName()+"吗？";
							number=userInfo.getUserTENPAY();
						}
					}
					
					
					str+="兑换前请先阅读右上方兑换说明！";
					
					// Only the confirm button sends the exchange, using the user id, sid, the
					// item's type and amount, and number. Cancel does nothing.
					Until.ShowDialogTwoButton(mContext, "提示", str, "确定", "取消", new ICallback(){
						@Override
						public void onFlishOnclik() {
							ExchangeReq.doexchange(mContext,userInfo.getUserId(), userInfo.getSid(),
									item.getExchangeType(), item.getExchangeAmount(),number, mHandler);
						}
					}, new ICallback(){
						@Override
						public void onFlishOnclik() {
							
						}
					});
					
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views in the row's tag so that recycled rows skip the findViewById
		 * lookups.
		 */
		public final class ViewHolder {
			public TextView title;
			public TextView content;
			public Button btn;
			public ImageView img;
		}
	}
	
	/**
	 * Shared by all rows: a button click sets it just before showing its dialog, and the confirm
	 * callback reads it later.
	 */
	String number="";
}
