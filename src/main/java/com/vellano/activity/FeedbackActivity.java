/*
 * Sends user feedback and contact details through FeedbackReq when the top-right button is tapped,
 * then closes once mHandler receives a reply carrying a non-null object.
 */
package com.vellano.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.network.FeedbackReq;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Set in onCreate; the handler uses it only after a request has been sent from there.
	 */
	FeedbackActivity mContext;
	private EditText contentText;
	private EditText contactText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext=this;
		TextView mTextView = (TextView) findViewById(R.id.tv_top_title);
		mTextView.setText("意见和建议");
		contactText = (EditText) this.findViewById(R.id.EditText_Feedback_Contact);
		contentText = (EditText) this.findViewById(R.id.EditText_Feedback_Content);
		TextView mBtn=(TextView)findViewById(R.id.btn_top_right);
		mBtn.setText("提交");
		mBtn.setVisibility(View.VISIBLE);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content that is empty or only whitespace is rejected. The contact field is not
				// checked, and both texts are sent untrimmed.
				if(contentText.getText().toString().trim().length()==0){
					Toast.makeText(getApplicationContext(), "反馈信息不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					FeedbackReq.get(contentText.getText().toString(),contactText.getText().toString(), mContext, mHandler);
				}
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
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				// A reply with a null object is ignored, so the screen stays open for another try.
				if(msg.obj!=null){
					Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			}
		}
	};

}
