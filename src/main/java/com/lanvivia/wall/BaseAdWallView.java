package com.lanvivia.wall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.wall.bean.ApplyAdBean;
import com.lanvivia.wall.interfaces.AdListener;

/**
 * What the wall's entry points share: the request bean, the listener, and the hand-over of
 * results from worker threads to the main thread.
 */
public abstract class BaseAdWallView {

	protected ApplyAdBean applyAdBean;
	protected AdListener onAdListener;
	protected boolean isTestMode;

	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handlerMsgs(msg);
		}
	};

	/**
	 * Safe from any thread: handlerMsgs runs on the main thread with obj = objs.
	 */
	public void notifyMsg(int what, int arg1, Object... objs) {
		mainHandler.obtainMessage(what, arg1, 0, objs).sendToTarget();
	}

	public abstract void handlerMsgs(Message msg);

	/**
	 * MD5 (hex) of app id, uuid and time: the token the ad server checks on every request.
	 */
	public static String getMd5Token(ApplyAdBean bean) {
		return AppUtil.md5(bean.getAppId() + bean.getUuid() + bean.getTime());
	}
}
