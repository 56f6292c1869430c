/*
 * Lets the user edit contact and payout details behind a password check, with a security-answer
 * recovery path. onCreate fills the fields from a UserInfo built on this activity. It also hides
 * the password and security inputs when a password is already stored. Saving either requires both
 * new values, when no password is stored, or goes through showMimadialog to match the stored one;
 * both paths call UserEditReq.get. showMibaodialog calls UserEditReq.getmima, and mHandler
 * receives message 0 for the edit reply and message 1 for the recovery reply.
 */
package com.vellano.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.network.UserEditReq;
import com.vellano.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditActivity extends BaseActivity {
	private EditText userNickName,userCFT,userPhone,userQQ,userAlipay,userMIMA,userMIBAO;
	private TextView tv_mima,tv_mibao;
	/**
	 * Loaded once in onCreate and used for the stored-password checks and the recovery dialog; the
	 * edit reply writes through a separate UserInfo instance.
	 */
	UserInfo user;
	/**
	 * Field-initialised on the main thread, so replies are handled there; any message other than 0
	 * or 1 is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A reply that Until.StrIsNull treats as empty gets a fixed failure toast instead
				// of being parsed.
				if (!Until.StrIsNull((String) msg.obj)) {
					JSONObject vJsonObject;
					try {
						vJsonObject = new JSONObject((String) msg.obj);
						// Only status 200 saves locally and closes the screen; any other status
						// just shows the server's msg.
						if (vJsonObject.getInt("status") == 200) {
							// This local variable shadows the field user, so the setters below go
							// to this new object.
							UserInfo user = new UserInfo(UserEditActivity.this);
							// The password is saved only when one was typed, so an empty or hidden
							// input leaves the stored one unchanged.
							if (!Until.StrIsNull(userMIMA.getText().toString())) {
								user.setUserMima(userMIMA.getText().toString());
							}
							user.setUserNickName(userNickName.getText()
									.toString());
							user.setUserAlipay(userAlipay.getText().toString());
							user.setUserPhone(userPhone.getText().toString());
							user.setUserQQ(userQQ.getText().toString());
							user.setUserTENPAY(userCFT.getText().toString());
						}
						// A reply missing status or msg throws JSONException, which is caught
						// below and shows no toast.
						Toast.makeText(UserEditActivity.this,
								vJsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						if (vJsonObject.getInt("status") == 200) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(UserEditActivity.this, "提交失败，请重新提交",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (!Until.StrIsNull((String) msg.obj)) {
					JSONObject vJsonObject;
					try {
						vJsonObject = new JSONObject((String) msg.obj);
						if (vJsonObject.getInt("status") == 200) {
							// Shows the password held by the field user as loaded in onCreate, not
							// a value taken from the reply.
							new AlertDialog.Builder(UserEditActivity.this)
									.setTitle("提示")
									.setMessage("您的密码是:" + user.getUserMima()+ "。请牢记")
									.setNegativeButton("确定", null).show();
						}
						Toast.makeText(UserEditActivity.this, vJsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					} catch (JSONException e) {
						e.printStackTrace(); 
					}
				} else {
					Toast.makeText(UserEditActivity.this, "提交失败，请重新提交",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText("用户信息修改");
		TextView btCancel = (TextView) findViewById(R.id.btn_top_back);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This is the same view as title above, so the resource string replaces the text set a few
		// lines earlier.
		TextView tv = (TextView) findViewById(R.id.tv_top_title);
		tv.setText(getResources().getString(R.string.user_info_edit_title));
		user=new UserInfo(this);
		userNickName=(EditText)findViewById(R.id.et_nickname);
		userNickName.setText(user.getUserNickName());
		userCFT=(EditText)findViewById(R.id.et_cft);
		if (!Until.StrIsNull(user.getUserTENPAY())) {
			userCFT.setText(user.getUserTENPAY());
		}
		userPhone=(EditText)findViewById(R.id.et_phone);
		if (!Until.StrIsNull(user.getUserPhone())) {
			userPhone.setText(user.getUserPhone());
		}
		userAlipay=(EditText)findViewById(R.id.et_apily);
		if (!Until.StrIsNull(user.getUserAlipay())) {
			userAlipay.setText(user.getUserAlipay());
		}
		userQQ=(EditText)findViewById(R.id.et_qq);
		if (!Until.StrIsNull(user.getUserQQ())) {
			userQQ.setText(user.getUserQQ());
		}
		userMIMA=(EditText)findViewById(R.id.et_mima);
		userMIBAO=(EditText)findViewById(R.id.et_mibao);
		tv_mima=(TextView)findViewById(R.id.tv_mima);
		tv_mibao=(TextView)findViewById(R.id.tv_mibao);
		// With a stored password the new-password and security inputs are hidden, so they stay
		// empty for later requests.
		if (!Until.StrIsNull(user.getUserMima())) {
			tv_mima.setVisibility(View.GONE);
			tv_mibao.setVisibility(View.GONE);
			userMIMA.setVisibility(View.GONE);
			userMIBAO.setVisibility(View.GONE);
		}
		TextView btOk = (TextView) findViewById(R.id.btn_top_right);
		btOk.setVisibility(View.VISIBLE);
		btOk.setText("保存");
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// without a stored password both password and security answer are required;
				// otherwise the stored password must be confirmed first
				if (Until.StrIsNull(user.getUserMima())) {
					if (Until.StrIsNull(userMIMA.getText().toString())) {
						Toast.makeText(UserEditActivity.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
					} else if (Until.StrIsNull(userMIBAO.getText().toString())) {
						Toast.makeText(UserEditActivity.this, "请输入您的密保",Toast.LENGTH_SHORT).show();
					} else {
						UserEditReq.get(userQQ.getText().toString(),userAlipay.getText().toString(), userCFT.getText().toString(), userPhone.getText().toString(),userNickName.getText().toString(), userMIMA.getText().toString(),userMIBAO.getText().toString(), UserEditActivity.this,mHandler);
					}
				}else{
					showMimadialog(user);
				}
			}
		});

	}

	/**
	 * Sends the edit only when the entered text equals the stored password in user; the negative
	 * button switches to the recovery dialog instead.
	 */
	public void showMimadialog(final UserInfo user) {
		final EditText et_mima = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setView(et_mima)
				.setMessage("修改资料请先输入您的密码")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// userMIMA and userMIBAO are hidden on this path, so their text is
							// normally sent empty; any exception from the comparison is only
							// logged.
							if (user.getUserMima().equals(et_mima.getText().toString())) {
								UserEditReq.get(userQQ.getText().toString(),userAlipay.getText().toString(), userCFT.getText().toString(), userPhone.getText().toString(),userNickName.getText().toString(), userMIMA.getText().toString(),userMIBAO.getText().toString(), UserEditActivity.this,mHandler);
							} else {
								Toast.makeText(UserEditActivity.this, "您输入的密码错误",Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showMibaodialog();
					}
				});
		builder.show();
	}

	/**
	 * Asks for the security email and requests recovery, whose reply arrives as message 1; an
	 * empty entry only shows a toast.
	 */
	public void showMibaodialog() {
		final EditText et_mibao = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setView(et_mibao)
				.setMessage("请输入您的密保邮箱，如忘记，请联系客服。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!Until.StrIsNull(et_mibao.getText().toString())) {
							UserEditReq.getmima(et_mibao.getText().toString(),UserEditActivity.this,mHandler);
						}else{
							Toast.makeText(UserEditActivity.this, "请输入您的密保", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}
}
