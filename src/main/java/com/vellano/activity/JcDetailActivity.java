/*
 * Shows one betting match, passed in the intent as a serialized JingCaiItem, and lets the user bet
 * the item's fixed amount on either player while keeping the totals current from the server.
 * onCreate reads the item first, because InitTopView and every later step use mItem. InitTopView
 * also sets mContext and sends the first detail request. JingCaiReq answers through mHandler: what
 * 0 carries the detail JSON that fills counts, amounts and result, and what 1 carries a bet reply
 * that triggers a fresh detail request. The refresh button and both bet buttons report back
 * through this same handler.
 */
package com.vellano.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.callback.ICallback;
import com.vellano.data.JingCaiItem;
import com.vellano.network.JingCaiReq;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.Until;

import org.json.JSONObject;

public class JcDetailActivity extends BaseActivity implements View.OnClickListener{
	JcDetailActivity mContext;
	private JingCaiItem mItem;
	private ImageView icon;
	Until mUntil;
	private TextView tv_player1,tv_player2,tv_zc1,tv_zc2;
	private TextView tv_m1,tv_m2,title,pgsize,gameinfo,tv_user,tv_type;
	/**
	 * Created in a field initializer of the activity, so replies are handled on the thread that
	 * built the views and can set them directly.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// A null reply is skipped. Malformed JSON or a missing key ends in the empty
				// catch, so views set before the failing key keep their new text and the rest keep
				// their old text.
				if (msg.obj != null) {
					try {
						JSONObject vDate = new JSONObject((String) msg.obj);
						int status = vDate.getInt("status");
						if (status == 200) {
							String count1= vDate.getString("count1");//投注数量1
							String count2= vDate.getString("count2");//投注数量2
							String amount1= vDate.getString("amount1");
							String amount2= vDate.getString("amount2");
							// A blank amount is shown as 0, while the two counts are shown as
							// received.
							if(Until.StrIsNull(amount1)){
								tv_m1.setText("0");
							}else{
								tv_m1.setText(amount1);
							}
							if(Until.StrIsNull(amount2)){
								tv_m2.setText("0");
							}else{
								tv_m2.setText(amount2);
							}
							tv_zc1.setText(count1);
							tv_zc2.setText(count2);
							tv_user.setText(Html.fromHtml(vDate.getString("msg")));
							// Uses the same mapping as onCreate: 0, 1, 2, 3 and 5 each choose a
							// label, with 1 and 2 built from the player names in mItem. Any other
							// type leaves the previous label in place.
							String flag=vDate.getString("type");
							if(flag.equals("0")) {//未开奖
								tv_type.setText("未开奖");
							}else if(flag.equals("1")) {
								tv_type.setText(mItem.getPLAYER1()+"赢");
								
							}else if(flag.equals("2")) {
								tv_type.setText(mItem.getPLAYER2()+"赢");
							}else if(flag.equals("3")) {
								tv_type.setText("平局");}
							else if(flag.equals("5")){
								tv_type.setText("待开奖");
							}
						} else {
							// When the status is not 200, a toast appears only if the reply
							// carries a msg key.
							if(vDate.has("msg")){
							Toast.makeText(mContext,
									vDate.getString("msg"),Toast.LENGTH_LONG)
									.show();}

						}
					} catch (Exception e) {
					}

				}
				break;
			case 1:
				if (msg.obj != null) {
					// The detail request is sent before the reply is parsed, so counts and amounts
					// are reloaded even when the bet reply is not valid JSON. After that, the
					// server's msg is shown.
					JingCaiReq.getdetail(mContext, mItem.getID(), mHandler);
					try {
						JSONObject vDate = new JSONObject((String) msg.obj);
						Toast.makeText(mContext,
								vDate.getString("msg"),Toast.LENGTH_LONG)
								.show();

					} catch (Exception e) {

					}
				}
				
				break;

			default:
				break;
			}
		}
	};
	private Button btn1,btn2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jcdetail);
		// This must come before InitTopView, which reads the item's name and id.
		mItem = (JingCaiItem) getIntent().getSerializableExtra("item");
		
		InitTopView();
		mUntil = new Until(this);
		icon = (ImageView) findViewById(R.id.titleicon);
		AsynImageLoader.loadImage(this, mItem.getIMG(), icon);
		tv_player1=(TextView)findViewById(R.id.tv_player1);
		tv_player2=(TextView)findViewById(R.id.tv_player2);
		tv_player1.setText(mItem.getPLAYER1());
		tv_player2.setText(mItem.getPLAYER2());
		
		tv_zc1=(TextView)findViewById(R.id.tv_zc1);
		tv_zc2=(TextView)findViewById(R.id.tv_zc2);
		
		tv_m1=(TextView)findViewById(R.id.tv_m1);
		tv_m2=(TextView)findViewById(R.id.tv_m2);
		
		
		title=(TextView)findViewById(R.id.title);
		
		title.setText(mItem.getNAME());
		pgsize=(TextView)findViewById(R.id.pgsize);
		pgsize.setText(mItem.getTITLE());
		gameinfo=(TextView)findViewById(R.id.gameinfo);
		// Appends the per-bet cost, which is the same amount each bet sends.
		gameinfo.setText(mItem.getINFO()+"\n每次下注精灵币："+mItem.getAMOUNT());
		tv_user=(TextView)findViewById(R.id.tv_user);
		tv_type=(TextView)findViewById(R.id.tv_type);
		// Sets the starting label from the item's own flag. The handler replaces it with the
		// server's type once a detail reply with status 200 arrives.
		if(mItem.getFLAG().equals("0")) {//未开奖
			tv_type.setText("未开奖");
	}else if(mItem.getFLAG().equals("1")) {
		tv_type.setText(mItem.getPLAYER1()+"赢");
		
	}else if(mItem.getFLAG().equals("2")) {
		tv_type.setText(mItem.getPLAYER2()+"赢");
	}else if(mItem.getFLAG().equals("3")) {
		tv_type.setText("平局");}
	else if(mItem.getFLAG().equals("5")){
		tv_type.setText("待开奖");
	}
	
		
		btn1=(Button)findViewById(R.id.btn_1);
		btn1.setOnClickListener(this);
		btn2=(Button)findViewById(R.id.btn_2);
		btn2.setOnClickListener(this);
	}
	/**
	 * Sets mContext before any request, because the handler, the dialogs and the requests all use
	 * it.
	 */
	private void InitTopView() {
		mContext = this;
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText(mItem.getNAME());
		TextView back = (TextView) findViewById(R.id.btn_top_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right = (TextView) findViewById(R.id.btn_top_right);
		right.setText("刷新");
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JingCaiReq.getdetail(mContext, mItem.getID(), mHandler);
				
			}
		});

		// Sends the initial detail load. The refresh button repeats this same call.
		JingCaiReq.getdetail(mContext, mItem.getID(), mHandler);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// Confirmation dialog. Cancel does nothing, and only confirm sends the bet with player
			// 1's name as the choice and the item's amount. The reply returns as what 1.
			Until.ShowDialogTwoButton(mContext, "提示", "确定花费"+mItem.getAMOUNT()+"投注"+mItem.getPLAYER1()+"吗？", "取消", "确定", new ICallback() {
				@Override
				public void onFlishOnclik() {

				}
			}, new ICallback() {

				@Override
				public void onFlishOnclik() {
					JingCaiReq.touzhu(mContext, mItem.getID(), mItem.getPLAYER1(), mItem.getAMOUNT(), mHandler);
				}
			});
			break;
		case R.id.btn_2:
			// Same flow as btn_1, but the bet is placed on player 2.
			Until.ShowDialogTwoButton(mContext, "提示", "确定花费"+mItem.getAMOUNT()+"投注"+mItem.getPLAYER2()+"吗？", "取消", "确定", new ICallback() {
				@Override
				public void onFlishOnclik() {

				}
			}, new ICallback() {

				@Override
				public void onFlishOnclik() {
					JingCaiReq.touzhu(mContext, mItem.getID(), mItem.getPLAYER2(), mItem.getAMOUNT(), mHandler);
				}
			});
			break;

		default:
			break;
		}
		
	}
}
