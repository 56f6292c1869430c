/*
 * Receives a loaded bitmap with an orientation value, or a failure.
 */
package com.lanvivia.lottery.interfaces;

import android.graphics.Bitmap;

/**
 * The answer of RequestParams.loadImage.
 */
public interface BitmapCallback {

	void onSuccessed(Bitmap bitmap, int orientation);

	void onFailed();
}
