/*
 * Shows a web page in an activity built in code: a title bar with a back button, a thin progress
 * bar, and a WebView filling the rest. The WebChromeClient feeds load progress into the bar, and
 * at 100 it sends HideBarHandler a message half a second later. The WebViewClient messages
 * ZoomOutHandler when a page finishes. Both handlers are made once in onCreate and shared by the
 * two callbacks.
 */
package com.lanvivia.lottery;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivia.lottery.ui.LotteryView;

/**
 * The page of a won order (extra "adviewurl"): a bar with back and title, a loading bar that
 * follows the page's progress and goes at 100, and the page, zoomed out once loaded.
 */
public class LotteryWebView extends Activity {

	WebView adWebView;
	LoadingBarView loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which ends the method. Requesting a window feature
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		BarBackgroundLayout bar = new BarBackgroundLayout(this, this);
		bar.setId(60001);
		Button back = new Button(this);
		back.setId(60002);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText("中奖详情");
		title.setTextColor(Color.WHITE);
		bar.addView(title);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingBar = new LoadingBarView(this);
		loadingBar.setId(60003);
		// The bar is full width and 6 pixels tall, and LoadingBarView fills that height.
		root.addView(loadingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
		adWebView = new WebView(this);
		adWebView.setId(60004);
		adWebView.getSettings().setJavaScriptEnabled(true);
		adWebView.getSettings().setBuiltInZoomControls(true);
		final ZoomOutHandler zoomOut = new ZoomOutHandler(this);
		final HideBarHandler hideBar = new HideBarHandler(loadingBar);
		adWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				zoomOut.sendEmptyMessage(0);
			}
		});
		adWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is made visible on every progress step, so a later load shows it again
				// after it was hidden.
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.state = progress;
				loadingBar.invalidate();
				if (progress == 100) {
					// The half-second delay lets the full bar be seen before the message is
					// handled.
					hideBar.sendEmptyMessageDelayed(0, 500);
				}
			}
		});
		// A height of 0 with weight 1 lets the WebView take whatever height the two bars leave.
		root.addView(adWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// The page loads only after both clients are set, so its first progress and finish
		// callbacks are heard.
		adWebView.loadUrl(getIntent().getStringExtra("adviewurl"));
	}

	/**
	 * The bar's background for its height: the theme's colour.
	 */
	Drawable getBarBackground(int height) {
		// The bitmap is 1 pixel wide and at least 1 tall, so a zero height still works. Because
		// the title is white, a white theme uses the accent colour instead.
		return new BitmapDrawable(getResources(), LotteryView.createSolidColorDrawable(1, Math.max(1, height),
				LotteryView.themeColor == Color.WHITE ? LotteryView.getAccentColor() : LotteryView.themeColor));
	}

	/**
	 * A thin bar as wide as state (0-100) percent of the width.
	 */
	static final class LoadingBarView extends View {
		int state;
		private final Paint paint = new Paint();

		LoadingBarView(Activity activity) {
			super(activity);
			paint.setColor(LotteryView.getAccentColor());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The fill width uses integer math: a 720-pixel bar at state 45 fills 720 * 45 / 100 =
			// 324 pixels. Multiplying before dividing keeps the result from rounding to 0.
			canvas.drawRect(0, 0, getWidth() * state / 100, getHeight(), paint);
		}
	}
}
