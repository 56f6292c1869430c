/*
 * Handles the daily sign: the sign button sends SignReq with "0", and a finished share through
 * ShareSDK sends it again with "1". Both requests wait behind a progress dialog that mHandler
 * dismisses when the reply comes. The share text and image url come from saved preferences when
 * set, and otherwise from defaults built in onCreate.
 */
package com.vellano.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.network.SignReq;
import com.vellano.until.PreferencesHelper;
import com.vellano.until.Until;

import java.util.HashMap;

import org.json.JSONObject;

public class SignedActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	PreferencesHelper mHelper;
	String msg = "";
	String url = "";
	Button signed;
	UserInfo u;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		mHelper = new PreferencesHelper(this);
		u = new UserInfo(this);
		TextView tv = (TextView) findViewById(R.id.tv_top_title);
		tv.setText("签到有奖");

		// The default text ends with the user id. A non-empty saved share_msg replaces it, and a
		// non-empty share_url likewise replaces the default image url.
		msg = "每天签到拿奖励，还可换Q币话费支付宝，太High了!~http://www.signapp.example/user_id/"
				+ u.getUserId();
		if (!Until.StrIsNull(mHelper.getValue("share_msg", ""))) {
			msg = mHelper.getValue("share_msg", "");
		}

		url = "http://static.signapp.example/images/bg_main.jpg";
		if (!Until.StrIsNull(mHelper.getValue("share_url", ""))) {
			url = mHelper.getValue("share_url", "");
		}
		signed = (Button) findViewById(R.id.btn_sign);
		signed.setOnClickListener(this);

		// sharing msg and url to the saved share platform signs once more (onComplete)
		TextView share = (TextView) findViewById(R.id.btn_top_right);
		share.setText("分享");
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setText(msg);
				sp.setImageUrl(url);
				// The platform name comes from the saved share_type, falling back to SinaWeibo;
				// this activity receives the share result callbacks.
				Platform platform = ShareSDK.getPlatform(mHelper.getValue("share_type", SinaWeibo.NAME));
				platform.setPlatformActionListener(SignedActivity.this);
				platform.share(sp);
			}
		});

		TextView btCancel = (TextView) findViewById(R.id.btn_top_back);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign:
			// The dialog cannot be cancelled by the user, so it stays until mHandler dismisses it.
			progressDialog = ProgressDialog.show(this, null, "正在签到...", true,
					false);
			SignReq.get(this, "0", mHandler);
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Dismisses first because both sign paths show a dialog before the request. A null
				// reply means the request failed. Otherwise status 200 marks the user signed and
				// shows the server message, while a missing or other status is read as already
				// signed today. A reply that is not valid JSON is only logged.
				progressDialog.dismiss();
				if (msg.obj != null) {
					UserInfo mUserInfo = new UserInfo(SignedActivity.this);
					try {
						JSONObject vJSONObject = new JSONObject((String) msg.obj);
						String status = "0";
						if (!vJSONObject.isNull("status")) {
							status = vJSONObject.getString("status");
						}
						if (status != null && status.equals("200")) {
							mUserInfo.setUsersigned("1");
							Toast.makeText(SignedActivity.this,
									vJSONObject.getString("msg"),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(SignedActivity.this,
									"您今天已经签到了，请明天继续签到!", Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(SignedActivity.this, "签到失败,请尝试重新签到!",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("sssss", "分享取消");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only a completed share leads to the extra sign; cancel and error just log.
		progressDialog = ProgressDialog.show(this, null, "正在签到...", true, false);
		SignReq.get(this, "1", mHandler);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.i("sssss", "分享失败");
	}
}
