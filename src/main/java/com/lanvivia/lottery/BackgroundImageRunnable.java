/*
 * Sets the bitmap as the background of the ImageView with id 10013 inside the activity's mainView;
 * it changes a view, so it must run on the UI thread.
 */
package com.lanvivia.lottery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * 设置背景
 */
final class BackgroundImageRunnable implements Runnable {

	private LotteryMainActivity activity;
	private final Bitmap bitmap;

	BackgroundImageRunnable(LotteryMainActivity lotteryMainActivity, Bitmap bitmap) {
		this.activity = lotteryMainActivity;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		((ImageView) activity.mainView.findViewById(10013)).setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
}
