/*
 * Shows four earning amounts from the UserInfoTotal passed in the "user" extra, and each row opens
 * JiLuActivity with a "type" extra that picks which record list to show.
 */
package com.vellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.UserInfoTotal;

public class ShouYiActivity extends BaseActivity {
	ShouYiActivity mContext = this;
	UserInfoTotal mUserInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouyi);
		InitTopView();
        // The extra must be read before InitView runs, because InitView reads mUserInfo at once to
        // fill the four amount fields.
        mUserInfo = (UserInfoTotal) getIntent().getSerializableExtra("user");
		InitView();
	}

	/**
	 * Sets the fixed title and makes the back button close only this screen.
	 */
	private void InitTopView() {
		((TextView) findViewById(R.id.tv_top_title)).setText("收益明细");
		TextView back = (TextView) findViewById(R.id.btn_top_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		((TextView) findViewById(R.id.tv_down)).setText(mUserInfo
				.getDOWNLOAD_MONEY());
		((TextView) findViewById(R.id.tv_sign)).setText(mUserInfo
				.getSIGN_MONEY());
		((TextView) findViewById(R.id.tv_tuijian)).setText(mUserInfo
				.getRECOMMEND_MONEY());
		((TextView) findViewById(R.id.tv_huodong)).setText(mUserInfo
				.getACTIVITY_MONEY());

		// All five rows open the same JiLuActivity and differ only in the type string: down,
		// apksign, tuijian, huodong or meiri.
		findViewById(R.id.rl_down).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, JiLuActivity.class);
				i.putExtra("type", "down");
				startActivity(i);
			}
		});

		findViewById(R.id.rl_sign).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, JiLuActivity.class);
				i.putExtra("type", "apksign");
				startActivity(i);
			}
		});

		findViewById(R.id.rl_tuijian).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, JiLuActivity.class);
				i.putExtra("type", "tuijian");
				startActivity(i);
			}
		});

		findViewById(R.id.rl_huodong).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, JiLuActivity.class);
				i.putExtra("type", "huodong");
				startActivity(i);
			}
		});

		// The meiri row has no amount filled in above; it only opens its record list.
		findViewById(R.id.rl_meirituijian).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, JiLuActivity.class);
						i.putExtra("type", "meiri");
						startActivity(i);
					}
				});
	}

}
