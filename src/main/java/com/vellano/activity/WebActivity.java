/*
 * Loads the Intent's "url" into a WebView with JavaScript enabled and shows the "name" extra in
 * the top bar. Every navigation stays in this view, and the back button closes the screen rather
 * than going back in the page history.
 */
package com.vellano.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellano.R;

/**
 * Shows the page of the "url" extra under the "name" extra as title; links open in the same view.
 */
public class WebActivity extends BaseActivity {
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.btn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it in this WebView instead of
				// passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
