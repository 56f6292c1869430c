/*
 * Acts as a startup gate that runs its checks in a fixed order and stops at the first one that
 * fails. It checks the device identifiers, then compares the current IMEI with the copy saved in
 * preferences and with the copy in the "sysjl" file. Next it checks the network, then sends
 * LoginReq. A blocking failure shows a one-button dialog whose button finishes the activity. A
 * login reply with status 200 opens TabMainActivity. On first run each empty store is filled with
 * the current IMEI.
 */
package com.vellano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.vellano.R;
import com.vellano.callback.ICallback;
import com.vellano.network.LoginReq;
import com.vellano.network.NetWork;
import com.vellano.network.RepeatReq;
import com.vellano.until.PreferencesHelper;
import com.vellano.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	/**
	 * Set in onCreate before tologin runs, because every dialog and request below uses it.
	 */
	LoadingActivity mContext;
	TelephonyManager manager;
	PreferencesHelper mHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mContext=this;
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		mHelper=new PreferencesHelper(mContext);
			tologin();
	}
	public void tologin(){
		Until vuntil=new Until(this);
		// Rejects an IMEI that is "0", blank, shorter than 6 characters or starts with one of the
		// listed prefixes, and an IMSI with the listed prefix. The return skips every later step.
		if(vuntil.getIMEI().equals("0") || vuntil.getIMEI().trim().equals("") || vuntil.getIMEI().length()<6 || vuntil.getIMEI().startsWith("000000") || vuntil.getIMEI().startsWith("111111") || vuntil.getIMSI().startsWith("310260")){
			Until.ShowDialogOneButton(mContext, "提示", "精灵暂未适配您的手机，非常抱歉，可以尝试更换其他手机，或者检查权限有无被禁止！\n客服Q群： 123456789\n客服邮箱：support@mail.example", "确定",
					new ICallback() {
						
						@Override
						public void onFlishOnclik() {
							finish();
						}
					});
			return;
		}
		
		// When the stored value is empty, the current IMEI is saved. When it differs, both the old
		// and the new IMEI are sent through RepeatReq before entry is refused.
		String vmei=mHelper.getValue("imei", "");
		if(!Until.StrIsNull(vmei)){
			if(!vuntil.getIMEI().equals(vmei)){
				RepeatReq.get(mContext, vmei, mHandler);
				RepeatReq.get(mContext, vuntil.getIMEI(), mHandler);
				Until.ShowDialogOneButton(mContext, "提示", "系统检测，您的串号变更，禁止进入!\n客服Q群： 123456789\n客服邮箱：support@mail.example", "确定",
						new ICallback() {
							
							@Override
							public void onFlishOnclik() {
								finish();
							}
						});
				return;
			}
		}else{
			mHelper.setValue("imei", vuntil.getIMEI());
		}
		
		// Runs the same match against the copy kept in the file, so the preference copy and the
		// file copy must both agree with the device.
		vmei=Until.readFileSystem(mContext, "sysjl");
		if(!Until.StrIsNull(vmei)){
			if(!vuntil.getIMEI().equals(vmei)){
				RepeatReq.get(mContext, vmei, mHandler);
				RepeatReq.get(mContext, vuntil.getIMEI(), mHandler);
				Until.ShowDialogOneButton(mContext, "提示", "系统检测，您的串号变更，禁止进入!\n客服Q群： 123456789\n客服邮箱：support@mail.example", "确定",
						new ICallback() {
							
							@Override
							public void onFlishOnclik() {
								finish();
							}
						});
				return;
			}
		}else{
			Until.writeFileSystem(mContext,"sysjl", vuntil.getIMEI());
		}
		// When offline, "重试" starts a fresh LoadingActivity and finishes this one, so every check
		// runs again.
		if (!NetWork.isNetwork(this)) {

			Until.ShowDialogTwoButton(mContext,getResources().getString(R.string.network_error_title), 
					getResources().getString(R.string.network_error_content),"重试", "取消", 
				new ICallback() {
					
					@Override
					public void onFlishOnclik() {
						Intent mIntent = new Intent(mContext,LoadingActivity.class );
						startActivity(mIntent);
						finish();
					}
				},
				new ICallback() {
					
					@Override
					public void onFlishOnclik() {
						finish();
					}
				});
		} else {
			LoginReq.get(mContext, mHandler);
		}
	}
	Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch(msg.what) {				
			case 0:
				// Case 0 treats msg.obj as the login response. An empty response leads to the
				// retry dialog below.
				if(!Until.StrIsNull((String) msg.obj))
				{
					if(LoginReq.getStatus(mContext, (String)msg.obj)==200)
					{
						Intent i = new Intent(mContext,TabMainActivity.class);
						startActivity(i);
						finish();
					}
					else
					{
						// For any status other than 200, shows the server's "msg" field. If the
						// body cannot be parsed as JSON, no dialog appears and the activity stays
						// open.
						JSONObject dataJson = null;
						try {
							dataJson = new JSONObject((String)msg.obj);
							String vmsg=dataJson.getString("msg");
							Until.ShowDialogOneButton(mContext, "提示", vmsg, "确认",
									new ICallback() {
										
										@Override
										public void onFlishOnclik() {
											finish();
										}
									});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}else{
					Until.ShowDialogTwoButton(mContext, 
							getResources().getString(R.string.network_error_title),
									getResources().getString(R.string.network_error_content), 
						"重试", "取消", new ICallback() {
							
							@Override
							public void onFlishOnclik() {
								// This retry sends only the login again and does not repeat the
								// device checks.
								LoginReq.get(mContext, mHandler);
							}
						},new ICallback() {
							
							@Override
							public void onFlishOnclik() {
								finish();
							}
						});
					
				}
				break;
			default:
				break;
			}
		}
	};
}
