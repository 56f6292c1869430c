/*
 * Profile screen that shows a round avatar, the nickname and the total and available balances. On
 * every resume it sends UserTotalReq.get with mHandler, and message 0 fills the balance and id
 * views and stores the balance under "money". The avatar is one of two drawables, chosen by the
 * "imguser" preference, and tapping it flips both the image and the stored value. onClick sends
 * the income, record, exchange and edit rows to their screens.
 */
package com.vellano.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.data.UserInfoTotal;
import com.vellano.network.UserTotalReq;
import com.vellano.until.ImageHelper;
import com.vellano.until.PreferencesHelper;
import com.vellano.until.Until;

public class User_NewActivity extends BaseActivity implements View.OnClickListener{
	User_NewActivity mContext = this;
	ImageView img_user;
	TextView tv_amount,tv_keyong,tv_name,tv_xinxi;
	UserInfoTotal mInfoTotal;
	/**
	 * Handles only message 0. Unlike the home screen, the response goes to getStatus without an
	 * emptiness check, and a null result leaves the views as they were.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mInfoTotal = UserTotalReq.getStatus(mContext, (String) msg.obj);
				if(mInfoTotal != null){
					PreferencesHelper vHelper = new PreferencesHelper(mContext);
					vHelper.setValue("money", mInfoTotal.getUSER_BALANCE());
					tv_amount.setText(mInfoTotal.getUSER_BALANCEALL());
					tv_keyong.setText(mInfoTotal.getUSER_BALANCE());
					tv_name.setText("精灵号:"+mInfoTotal.getUSER_ID());
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_new);
		InitTopView();
		InitView();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserTotalReq.get(mContext, mHandler);
	}

	private void InitTopView() {
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		// The back button is hidden on this screen.
		tv_top_title.setText(R.string.tabuser);
		TextView btn_top_back = (TextView) findViewById(R.id.btn_top_back);
		btn_top_back.setVisibility(View.GONE);
	}
	
	private void InitView(){
		img_user = (ImageView) findViewById(R.id.img_user);
		// bmp is decoded up front but used only when the stored value is not "0".
		final Bitmap bmp =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_man);
		final PreferencesHelper vHelper = new PreferencesHelper(mContext);
		// A value of "0", or no value at all since "0" is the default, shows ic_woman. Any other
		// value shows ic_man.
		if(vHelper.getValue("imguser", "0").equals("0")){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_woman);
			img_user.setImageBitmap(ImageHelper.toRoundBitmap(bitmap));
		}else{
			img_user.setImageBitmap(ImageHelper.toRoundBitmap(bmp));
		}
		img_user.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The toggle writes "0" or "1", so the choice persists across launches. For
				// example, a stored "1" switches to ic_woman and writes "0", and the next tap
				// switches back to ic_man and writes "1".
				if(!vHelper.getValue("imguser", "0").equals("0")){
					Bitmap bm =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_woman);
					img_user.setImageBitmap(ImageHelper.toRoundBitmap(bm));
					vHelper.setValue("imguser", "0");
				}else{
					Bitmap bm =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_man);
					img_user.setImageBitmap(ImageHelper.toRoundBitmap(bm));
					vHelper.setValue("imguser", "1");
				}
			}
		});
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_keyong = (TextView) findViewById(R.id.tv_keyong);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_xinxi = (TextView) findViewById(R.id.tv_xinxi);
		UserInfo vInfo = new UserInfo(mContext);
		if(!Until.StrIsNull(vInfo.getUserNickName())){
			tv_xinxi.setText("昵称:"+vInfo.getUserNickName());
		}else{
			tv_xinxi.setText("昵称:未设置");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_income:
			Intent i1 = new Intent(mContext, ShouYiActivity.class);
			// Passes whatever the last reply produced, which is null before the first successful
			// response.
			i1.putExtra("user", mInfoTotal);
			startActivity(i1);
			break;
		case R.id.rl_recommon:
			Intent i = new Intent(mContext, JiLuActivity.class);
			i.putExtra("type", "recommed");
			startActivity(i);
			break;
		case R.id.rl_exchange:
			Intent i2 = new Intent(mContext, JiLuActivity.class);
			i2.putExtra("type", "exchange");
			startActivity(i2);
			break;
		case R.id.rl_edit:
			Intent i3 = new Intent(mContext, UserEditActivity.class);
			startActivity(i3);
			break;
		}
	}
}
