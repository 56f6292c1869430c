// Stand-in for the screen of the limei ad network's zone, whose SDK and wall can't be had: it
// says where that network's offer wall would be, and goes back.
package com.vellano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellano.R;

public class LimeiActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limei);
		((TextView) findViewById(R.id.tv_top_title)).setText("积分墙");
		((TextView) findViewById(R.id.tv)).setText("这里的积分墙由广告平台提供");
		findViewById(R.id.btn_top_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
