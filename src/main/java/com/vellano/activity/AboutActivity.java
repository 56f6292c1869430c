/*
 * Shows the about screen. onCreate inflates the layout, then sets up the header title and a back
 * button that finishes the activity, then fills in the version line and a clickable microblog
 * link. Window setup and registration in the shared activity list come from BaseActivity.
 */
package com.vellano.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.until.Until;

public class AboutActivity extends BaseActivity {
	AboutActivity mContext= this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		InitTopView();
		InitView();
	}
	private void InitTopView() {
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("关于我们");
		TextView btn_back = (TextView) findViewById(R.id.btn_top_back);
		btn_back.setOnClickListener(new View.OnClickListener() {// 返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void InitView(){
		TextView tv=(TextView)findViewById(R.id.tv);
		Until vUntil=new Until(mContext);
		// The version text is the app version name, an underscore, and the "jl_channel" manifest
		// meta-data value, both read through Until.
		tv.setText("版本号:"+vUntil.getAppVersionName()+"_"+vUntil.getMetaData("jl_channel"));


		TextView tv_weibo=(TextView)findViewById(R.id.tv_weibo);

		tv_weibo.setText(Html.fromHtml("新浪微博: <a href=\"http://weibo.com/exampleaccount\">http://weibo.com/exampleaccount</a>"));
		// Without LinkMovementMethod, the anchor from Html.fromHtml would be styled as a link but
		// tapping it would do nothing.
		tv_weibo.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
