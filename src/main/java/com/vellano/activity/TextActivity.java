/*
 * Reuses the sign-in layout to show a title and body passed as Intent extras, and hides its sign
 * button; the back button closes the screen.
 */
package com.vellano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellano.R;

/**
 * Shows one notice or message: the "title" and "content" extras.
 */
public class TextActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_top_title)).setText(title);
		((TextView) findViewById(R.id.tv_samlltitle)).setText(title);
		((TextView) findViewById(R.id.signcontent)).setText(getIntent().getStringExtra("content"));
		// GONE also frees the button's space, so the content is not followed by an empty gap.
		findViewById(R.id.btn_sign).setVisibility(View.GONE);
		findViewById(R.id.btn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
