/*
 * Serves as the home screen. On creation it initializes ShareSDK and requests the user totals
 * through UserTotalReq. The reply arrives in mHandler, which saves the share settings to
 * preferences when status is 200. It then shows either the server's message or, for a new user, a
 * prompt to open NewUserRWActivity, never both. onClick sends btn1 and btn6 to tabs of
 * TabMainActivity and starts an activity for each other button.
 */
package com.vellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.vellano.R;
import com.vellano.callback.ICallback;
import com.vellano.data.UserInfo;
import com.vellano.network.UserTotalReq;
import com.vellano.until.PreferencesHelper;
import com.vellano.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	MainActivity mContext = this;
	/**
	 * Holds the message taken from the reply. A non-empty value is shown in place of the newcomer
	 * prompt.
	 */
	String altermsg="";
	UserInfo vInfo;
	PreferencesHelper mHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ShareSDK.initSDK(this);
		InitTopView();
		InitView();

		// Sent after InitView, because the reply handler uses vInfo and mHelper.
		UserTotalReq.get(mContext, mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 上边部分
	private void InitTopView() {
		TextView titlename = (TextView) findViewById(R.id.tv_top_title);
		titlename.setText("主页");
		TextView backbtn = (TextView) findViewById(R.id.btn_top_back);
		backbtn.setVisibility(View.GONE);
		TextView rightbtn = (TextView) findViewById(R.id.btn_top_right);
		rightbtn.setVisibility(View.GONE);
	}

	private void InitView() {
		vInfo=new UserInfo(mContext);
		mHelper=new PreferencesHelper(mContext);
	}
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(!Until.StrIsNull((String)msg.obj)){
					// Taken before the JSON parse, so the choice of dialog below still happens
					// even if parsing throws.
					altermsg=UserTotalReq.getMsg(mContext, (String)msg.obj);
					try {
						JSONObject vDate=new JSONObject((String)msg.obj);
						// Saves only the share keys that are present, and only when status is 200.
						// Keys that are absent keep their earlier saved values.
						if(vDate.getInt("status")==200){
							if(vDate.has("share_type"))
								mHelper.setValue("share_type", vDate.getString("share_type"));
							if(vDate.has("share_msg"))
								mHelper.setValue("share_msg", vDate.getString("share_msg"));
							if(vDate.has("share_url"))
								mHelper.setValue("share_url", vDate.getString("share_url"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(!Until.StrIsNull(altermsg))
						Until.ShowDialogOneButton(mContext, "提示", altermsg, "确定",
								new ICallback() {
									
									@Override
									public void onFlishOnclik() {
										
									}
								});
					else{
						// The prompt appears only when getNewuser1 returns "0". "稍后再去" only closes
						// the dialog.
						if(vInfo.getNewuser1().equals("0"))
							Until.ShowDialogTwoButton(mContext,"提示","完成新手任务即可获得300精灵币奖励，500精灵币即可兑换，赶紧去完成!!","现在就去", "稍后再去",
									new ICallback() {
										
										@Override
										public void onFlishOnclik() {
											Intent i=new Intent(mContext,NewUserRWActivity.class);
											startActivity(i);
										}
									}, 
									new ICallback() {
										
										@Override
										public void onFlishOnclik() {
											
										}
									});
					}
				}
				break;
			default:
				break;
			}
		}
	
	};

	@Override
	public void onClick(View v) {
		// btn1 and btn6 switch TabMainActivity to tabs 1 and 3 through its static setselect. Every
		// other listed button starts an activity on top of this one.
		switch (v.getId()) {
		case R.id.btn1:
			TabMainActivity.setselect(1);
			
			break;
		case R.id.btn2:
			startActivity(new Intent(mContext,RecommendActivity.class));
			break;
		case R.id.btn3:
			//我的消息
			startActivity(new Intent(mContext,MymsgActivity.class));
			break;
		case R.id.btn4:
			startActivity(new Intent(mContext,DownRenWuActivity.class));
			break;
		case R.id.btn5:
			//签到
			startActivity(new Intent(mContext,SignedActivity.class));
			break;
		case R.id.btn6:
			TabMainActivity.setselect(3);
			break;
		case R.id.btn7:
			startActivity(new Intent(mContext,JingCaiListActivity.class));
			break;
		default:
			break;
		}
	}

}
