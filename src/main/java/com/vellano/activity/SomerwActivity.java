/*
 * Shows one reward task and claims its reward. onCreate picks the title and text by type. A click
 * checks the task's UserInfo flag, which must be "0" before the claim is sent through
 * NewUserReq.getrw. The reply arrives in mHandler, where a status of 200 sets the flag to "1", so
 * later clicks only show the already-claimed toast.
 */
package com.vellano.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.network.NewUserReq;

import org.json.JSONObject;

/**
 * One new-user task, chosen by the "type" extra: 1 onedown, 2 fivedown, 3 onetuijian, 4 wanshan,
 * 5 newuser1. The reward is claimed once through rw_jl; the matching UserInfo flag records it.
 */
public class SomerwActivity extends BaseActivity implements View.OnClickListener {
	ProgressDialog progressDialog;
	String type;
	UserInfo user;
	String[] titles = { "首次下载", "下载五个应用", "推荐一个好友", "完善资料", "新手任务大礼包" };
	String[] contents = {
			"在开始赚钱中下载安装并体验任意一个应用，即可领取奖励。",
			"累计下载安装并体验五个应用，即可领取奖励。",
			"推荐一位好友安装并签到，即可领取奖励。",
			"在用户信息修改中填写昵称和手机号码，即可领取奖励。",
			"完成以上全部新手任务，即可领取300精灵币奖励。" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		type = getIntent().getStringExtra("type");
		user = new UserInfo(this);
		// type must be one of "1" to "5": it becomes a zero-based index into titles and contents,
		// so "3" picks the third entries.
		int i = Integer.parseInt(type) - 1;
		((TextView) findViewById(R.id.tv_top_title)).setText(titles[i]);
		((TextView) findViewById(R.id.tv_samlltitle)).setText(titles[i]);
		((TextView) findViewById(R.id.signcontent)).setText(contents[i]);
		Button signed = (Button) findViewById(R.id.btn_sign);
		signed.setText("领取任务奖励");
		signed.setOnClickListener(this);
		findViewById(R.id.btn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String getFlag() {
		if (type.equals("1"))
			return user.getOnedown();
		if (type.equals("2"))
			return user.getFivedown();
		if (type.equals("3"))
			return user.getOnetuijian();
		if (type.equals("4"))
			return user.getWanshan();
		// Any type other than 1 to 4 reads the newuser1 flag.
		return user.getNewuser1();
	}

	private void setFlag() {
		if (type.equals("1"))
			user.setOnedown("1");
		else if (type.equals("2"))
			user.setFivedown("1");
		else if (type.equals("3"))
			user.setOnetuijian("1");
		else if (type.equals("4"))
			user.setWanshan("1");
		else
			user.setNewuser1("1");
	}

	@Override
	public void onClick(View view) {
		// Only the exact string "0" allows a claim; any other value counts as already claimed.
		if (getFlag().equals("0")) {
			// The dialog can't be cancelled, so the user waits until mHandler dismisses it.
			progressDialog = ProgressDialog.show(this, null, "正在领取...", true, false);
			NewUserReq.getrw(this, type, mHandler);
		} else {
			Toast.makeText(this, "您的奖励已经领取！~", Toast.LENGTH_LONG).show();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// A null obj counts as a failed claim; the dialog is already dismissed, so the user
			// can click again.
			if (msg.obj == null) {
				Toast.makeText(SomerwActivity.this, "领取失败,请尝试重新领取!", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject result = new JSONObject((String) msg.obj);
				// optInt gives 0 when status is missing, which counts as an unfinished task.
				if (result.optInt("status") == 200) {
					// The flag is stored only after the server accepts the claim, so a rejected
					// claim leaves it at "0" for another try.
					setFlag();
					Toast.makeText(SomerwActivity.this, result.getString("msg"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(SomerwActivity.this, "您还没有完成任务，请完成后再来领取!", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
