/*
 * Home screen that shows the user's id, nickname and account figures, a scrolling notice line and
 * a six-tile grid of shortcuts. Each resume and each tap on the top-right button sends
 * UserTotalReq.get with mHandler, and the reply comes back as message 0 carrying the response
 * string. The handler parses that string into mInfoTotal and mlist, fills the figure views, hands
 * the list to tv_gonggao and saves the balance under "money". InitView must run before any reply
 * arrives, because the handler uses mHelper, vInfo and the views it looks up. The notice click
 * handler reads the shared mlist at tv_gonggao.index.
 */
package com.vellano.activity;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.callback.ICallback;
import com.vellano.data.Sentence;
import com.vellano.data.UserInfo;
import com.vellano.data.UserInfoTotal;
import com.vellano.data.VerticalScrollTextView;
import com.vellano.network.UserTotalReq;
import com.vellano.until.PreferencesHelper;
import com.vellano.until.Until;

import java.util.List;

public class UserMainActivity extends BaseActivity implements View.OnClickListener{
	UserMainActivity mContext = this;
	TextView tv_date,tv_xingqi,tv_leijihuanzhe,tv_newhuanzhe,tv_nongli;
	TextView tv_shangwu,tv_xiawu,tv_zhenjian;
	UserInfoTotal mInfoTotal;
	UserInfo vInfo;
	GridView gv;
	RelativeLayout rl_gonggao;
	VerticalScrollTextView tv_gonggao;
	List<Sentence> mlist;
	MyAdapter myadapter;
	PreferencesHelper mHelper;
	/**
	 * Parallel to str below: index i of both arrays gives tile i its icon and title. getCount uses
	 * img.length, so str needs at least as many entries, and the positions in onItemClick follow
	 * the same order.
	 */
	int[] img = new int[] {R.drawable.ic_huodong_newuser, 
			R.drawable.ic_huodong_sign,
			R.drawable.ic_huodong_exchange,
			R.drawable.ic_tj, 
			R.drawable.ic_man_xiaoxi,
			R.drawable.ic_main_zhizhen};
	
 	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        InitTopView();
        InitView();		
    }	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is repeated on every resume, so the figures refresh after returning from
		// another screen. The result arrives later through mHandler.
		UserTotalReq.get(mContext, mHandler);
	}	
	
	private void InitTopView() {
		TextView tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("主页");
		Button refresh = (Button) findViewById(R.id.btn_top_right);
		refresh.setVisibility(View.VISIBLE);
		refresh.setText("刷新");
		refresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 UserTotalReq.get(mContext, mHandler);
			}
		});
	}
	
	String[] str = new String[]{"开始赚钱", "签到有奖", "任务冠军赛", "推荐有奖", "我的消息", "系统消息"};
	private void InitView(){
		vInfo = new UserInfo(mContext);
		mHelper = new PreferencesHelper(mContext);
		// Resets the prompt flag on every creation, so the first non-empty reply after this page
		// is built may show a dialog. The handler then sets the flag to "1".
		mHelper.setValue("tishi", "0");
 		tv_date = (TextView) findViewById(R.id.tv_date);
 		tv_xingqi = (TextView) findViewById(R.id.tv_xingqi);
 		tv_leijihuanzhe = (TextView) findViewById(R.id.tv_leijihuanzhe);
 		tv_newhuanzhe = (TextView) findViewById(R.id.tv_newhuanzhe);
 		tv_nongli = (TextView) findViewById(R.id.tv_nongli);
 		tv_shangwu = (TextView) findViewById(R.id.tv_shangwu);
 		tv_xiawu = (TextView) findViewById(R.id.tv_xiawu);
 		tv_zhenjian = (TextView) findViewById(R.id.tv_zhenjian);
 		rl_gonggao = (RelativeLayout) findViewById(R.id.rl_gonggao);
 		tv_date.setText(vInfo.getUserId());
 		// A nickname that Until.StrIsNull rejects is replaced by a fixed placeholder.
 		if(!Until.StrIsNull(vInfo.getUserNickName())){
 			tv_xingqi.setText(vInfo.getUserNickName());
 		}else{
 			tv_xingqi.setText("未设置");
 		}
 		tv_gonggao = (VerticalScrollTextView) findViewById(R.id.tv_gonggao);
 		rl_gonggao.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// mlist stays null until the first reply is parsed, so taps before then, or on an
				// empty list, do nothing.
				if(mlist == null || mlist.size() == 0)return;
				// The target depends on the name of the notice currently shown at
				// tv_gonggao.index. One phrase opens MessageActivity with "xitong" and another
				// opens it with "geren". Any other notice opens TextActivity with that notice's
				// name and content.
				if(mlist.get(tv_gonggao.index).getName().contains("兑换到账消息")){
					Intent i = new Intent(mContext, MessageActivity.class);
					i.putExtra("type", "xitong");
					startActivity(i);
				}else if(mlist.get(tv_gonggao.index).getName().contains("反馈回复")){
					Intent i = new Intent(mContext, MessageActivity.class);
					i.putExtra("type", "geren");
					startActivity(i);
				}else{
					Intent i = new Intent(mContext, TextActivity.class);
					i.putExtra("title", mlist.get(tv_gonggao.index).getName());
					i.putExtra("content", mlist.get(tv_gonggao.index).getContent());
					startActivity(i);
				}				
			}
		});
 		findViewById(R.id.tv_xiugai).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, UserEditActivity.class);
				startActivity(i);
			}
		});
 	    gv = (GridView) findViewById(R.id.gv);
 	    myadapter = new MyAdapter();
 	    gv.setAdapter(myadapter);
 	    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tile 0 switches the tab through the static TabMainActivity.setselect instead of
				// starting an activity. Tiles 4 and 5 open the same MessageActivity, with types
				// "geren" and "xitong".
				if(position == 0){
					TabMainActivity.setselect(1);
				}else if(position == 1){
					Intent i = new Intent(mContext, SignedActivity.class);
					startActivity(i);
				}else if(position == 2){
					Intent i = new Intent(mContext, DownRenWuActivity.class);
					startActivity(i);
				}else if(position == 3){
					Intent i = new Intent(mContext, RecommendActivity.class);
					startActivity(i);
				}else if(position == 4){
					Intent i = new Intent(mContext, MessageActivity.class);
					i.putExtra("type", "geren");
					startActivity(i);
				}else if(position == 5){
					Intent i = new Intent(mContext, MessageActivity.class);
					i.putExtra("type", "xitong");
					startActivity(i);
				}
			}
		});
	}
 	
 	/**
 	 * getItem and getItemId return placeholders because clicks are dispatched by position alone.
 	 */
 	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return img.length;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A recycled view is reused and only inflated when none is given. Title and icon are
			// set on every call, so a reused cell always shows the current position.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			title.setText(str[position]);
			icon.setImageResource(img[position]);
			return convertView;
		}		
	}
 	
	String altermsg = "";	
	/**
	 * Created while the activity is constructed, so replies are handled on that thread and may
	 * touch views. Only what == 0 is handled, and msg.obj must be the response string.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null or empty reply leaves every view, mlist and the flag unchanged.
				if(!Until.StrIsNull((String) msg.obj)){
					// the prompt dialog is shown only once after the page is created
					if(mHelper.getValue("tishi", "0").equals("0")){
						mHelper.setValue("tishi", "1");
						// At most one dialog appears. A non-empty message from getMsg is shown
						// with one button. Otherwise, when getNewuser1 is "0", a two-button prompt
						// appears whose first button opens NewUserRWActivity.
						altermsg = UserTotalReq.getMsg(mContext, (String) msg.obj);
						if(!Until.StrIsNull(altermsg)){
							Until.ShowDialogOneButton(mContext, "提示", altermsg, "确定", new ICallback() {								
								@Override
								public void onFlishOnclik() {
								}
							});
						}else if(vInfo.getNewuser1().equals("0")){
							Until.ShowDialogTwoButton(mContext, "提示", "完成新手任务即可获得300精灵币奖励，500精灵币即可兑换，赶紧去完成!!", "现在就去", "稍后再去", new ICallback() {						
								@Override
								public void onFlishOnclik() {
									Intent i = new Intent(mContext, NewUserRWActivity.class);
									startActivity(i);
								}
							}, new ICallback() {							
								@Override
								public void onFlishOnclik() {
								}
							});
						}
					}
					// Parsing runs on every non-empty reply, whatever the flag says. mlist is
					// replaced whole and given to tv_gonggao before updateUI, so the scroller
					// shows the new list.
					mInfoTotal = UserTotalReq.getStatus(mContext, (String) msg.obj);
					mlist = UserTotalReq.getList(mContext, (String) msg.obj);
					tv_gonggao.setList(mlist);	
					tv_gonggao.updateUI();
					// When getStatus returns null, the figure views and the stored "money" value
					// keep their earlier contents.
					if(mInfoTotal != null){
						mHelper.setValue("money", mInfoTotal.getUSER_BALANCE());
						tv_leijihuanzhe.setText(mInfoTotal.getXIAXIAN_JIHUO());
						tv_newhuanzhe.setText(mInfoTotal.getXIAXIAN_COUNT());
						tv_shangwu.setText(mInfoTotal.getUSER_BALANCE());
						tv_xiawu.setText(mInfoTotal.getUSER_BALANCEALL());
						tv_zhenjian.setText(mInfoTotal.getEXCHANGE_COUNT());
					}					
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_am:
		case R.id.ll_pm:
			Intent i1 = new Intent(mContext, ShouYiActivity.class);
			// mInfoTotal is still null if no reply has been parsed yet.
			i1.putExtra("user", mInfoTotal);
			startActivity(i1);
			break;
		case R.id.ll_add:
		case R.id.ll_all:
			Intent i = new Intent(mContext, JiLuActivity.class);
			i.putExtra("type", "recommed");
			startActivity(i);
			break;
		case R.id.ll_zhenjian:
			Intent i2 = new Intent(mContext, JiLuActivity.class);
			i2.putExtra("type", "exchange");
			startActivity(i2);
			break;
		default:
			break;
		}
		
	}
}
