/*
 * Base for the app's screens. Each instance adds itself to a static list on create and removes
 * itself on destroy, which lets finishtomain close secondary screens. It also fixes the window
 * setup, hides the soft keyboard on touch-down, and forwards resume and pause to Umeng analytics.
 * On six named top-level screens, Back opens an exit prompt; confirming it stops the SDKs and
 * kills the process.
 */
package com.vellano.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.framework.ShareSDK;

import com.adver.wall.sdk.YjfSDK;
import com.umeng.analytics.MobclickAgent;
import com.vellano.R;
import com.vellano.until.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Shared by every subclass instance. Activities are held in creation order, so later screens
	 * sit at higher indices.
	 */
	static List<Activity> mlist = new ArrayList<Activity>();
	InputMethodManager mInputMethodManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mlist.add(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mlist.remove(this);
	}

	// 监听返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The local class name is relative to the application package, hence the "activity."
			// prefix on each compared name.
			String localClassName = getLocalClassName();
			if (localClassName.equals("activity.CenterActivity")
					|| localClassName.equals("activity.User_NewActivity")
					|| localClassName.equals("activity.MoreActivity")
					|| localClassName.equals("activity.ExchangeActivity")
					|| localClassName.equals("activity.MainActivity")
					|| localClassName.equals("activity.ViewPagerImg1Activity")) {
				showExitAlert();
				// Returning true consumes the key, so the default Back handling does not finish
				// the activity.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 功能：关闭除主界面之外的所有其他界面
	 */
	public void finishtomain() {

		// Iterates from the end so that remove(i) never shifts entries not yet visited. For
		// example, with [MainActivity, A, B], i=2 finishes B, i=1 finishes A, and MainActivity
		// stays.
		for (int i = mlist.size() - 1; i >= 0; i--) {
			String localClassName = mlist.get(i).getLocalClassName();
			if (!localClassName.equals("activity.CenterActivity")
					&& !localClassName.equals("activity.MainActivity")
					&& !localClassName.equals("activity.MoreActivity")
					&& !localClassName.equals("activity.ExchangeActivity")
					&& !localClassName.equals("activity.User_NewActivity")
					&& !localClassName.equals("activity.ViewPagerImg1Activity")) {
				mlist.get(i).finish();
				// Because the entry is removed here, the later remove(this) in onDestroy finds
				// nothing and leaves the list unchanged.
				mlist.remove(i);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The keyboard is hidden only when a focused view is attached to a window; otherwise
			// there is no token to pass.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 
	 * 方法名称：showExitAlert 方法作用：点击退出的提示框
	 */
	private void showExitAlert() {
		PreferencesHelper sp = new PreferencesHelper(this);
		// The stored "money" string is shown as-is, and "0" is used when no value is saved.
		String money = sp.getValue("money", "0");
		String message = "您现在已有" + money + "精灵币，再完成一两个任务就可以兑换了，确定要退出吗？";
		// The button roles are swapped: the positive button carries the cancel label and only
		// dismisses, while the negative button carries the confirm label and exits.
		new AlertDialog.Builder(this).setTitle(R.string.exit).setMessage(message)
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						})
				.setNegativeButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BaseActivity.this.exit();

							}
						}
				).show();
	}

	// 封装好的退出程序
	public void exit() {
		// The SDK shutdown calls and finish run first because killProcess ends the process
		// immediately. Other activities in mlist are not finished one by one.
		ShareSDK.stopSDK(this);
        YjfSDK.getInstance(this, null).recordAppClose();
		finish();
		int nPid = android.os.Process.myPid();
		android.os.Process.killProcess(nPid);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
