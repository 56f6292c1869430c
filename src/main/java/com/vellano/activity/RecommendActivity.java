/*
 * Shows the referral reward text and offers three ways to pass on the user's invite links.
 * onCreate first fills the two text views with built-in HTML, then RecommendReq.get fetches
 * replacement text. mHandler swaps in the server's title and content only when the reply's status
 * is 200, so the built-in text stays on any other status or on bad JSON. Each link ends in the
 * user id read from UserInfo.
 */
package com.vellano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.network.RecommendReq;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements View.OnClickListener{

	 private Button share, shareweb,shareapk;
	 /**
	  * Built-in HTML shown until the server reply replaces it; Html.fromHtml turns the font and br
	  * tags into color and line breaks.
	  */
	 String strtitle="为感谢新老玩家的支持,宝盒全面提升推广奖励,推荐一个好友奖励高达<font color='red'><strong>1.0元+20%</strong></font>永久分成.<br><br>安卓手机也可以邀请苹果用户了，推广网址跟推广包可以同时推广安卓及苹果用户．";
	 String str="具体如下:<br>第一部分:好友<font color='red'>安装后签到</font>,你可获得<font color='red'>0.2</font>元奖励.<br>第二部分:好友<font color='red'>做两个下载任务</font>即会激活,您将再获得<font color='red'>0.8元</font>奖励.<br>第三部分:激活的好友做下载任务,您还可以得到额外<font color='red'>20%</font>的永久分成.";
	/**
	 * Message 0 holds the reply JSON; "content" goes to the body and "title" to the header, and a
	 * missing key throws JSONException, which is only printed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					try {
						JSONObject vDate = new JSONObject((String) msg.obj);
						if (vDate.getInt("status") == 200) {
							tv.setText(Html.fromHtml(vDate.getString("content")));
							tv_title.setText(Html.fromHtml(vDate.getString("title")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		};
	};
	UserInfo mUserInfo;
	TextView tv,tv_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		InitTopView();
		tv = (TextView) findViewById(R.id.rewardinfo);
		tv_title = (TextView) findViewById(R.id.rewardtitle);
		tv.setText(Html.fromHtml(str));
		tv_title.setText(Html.fromHtml(strtitle));
		mUserInfo = new UserInfo(this);

		share = (Button) findViewById(R.id.btn_share);
		shareweb = (Button) findViewById(R.id.btn_shareweb);
		shareapk = (Button) findViewById(R.id.btn_shareapk);
		shareweb.setOnClickListener(this);
		shareapk.setOnClickListener(this);
		share.setOnClickListener(this);
		RecommendReq.get(this, mHandler);
	}

	private void InitTopView() {
		TextView vTextView = (TextView) findViewById(R.id.tv_top_title);
		vTextView.setText("推荐好友");
		TextView left = (TextView) findViewById(R.id.btn_top_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT,
					"奖励宝盒，最全面的奖励型应用商店，在您找到好应用的同时，还能获取小收益，轻松实现手机赚钱，赶紧加入吧。http://app.rewardstore.example/client/down/user_id=" + mUserInfo.getUserId());
			startActivity(Intent.createChooser(intent, "选择分享方式"));
			break;
		case R.id.btn_shareweb:
			// The android.text ClipboardManager's setText replaces the clipboard contents with a
			// plain string.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText("http://app.rewardstore.example/client/down/user_id=" + mUserInfo.getUserId());
			Toast.makeText(this, "APK下载地址已复制", Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_shareapk:
			ClipboardManager clipboard1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard1.setText("http://app.rewardstore.example/client/web/user_id=" + mUserInfo.getUserId());
			Toast.makeText(this, "推广网址已复制", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
			
		}
	}

}
