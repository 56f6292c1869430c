package com.lanvivia.lottery;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows a lottery screen in LotteryMainActivity's container (112345); the tag names it in the
 * fragment manager and, when kept, in the back stack.
 */
public final class FragmentNavigator {

	public static void navigate(Context context, Fragment fragment, String tag, int transit, boolean addToBackStack) {
		FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		transaction.replace(112345, fragment, tag);
		transaction.setTransition(transit);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
	}
}
