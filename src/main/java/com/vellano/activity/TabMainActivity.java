/*
 * Builds the post-login screen as a TabHost of five tabs, each running one activity from an Intent
 * under an inflated icon-and-title indicator. The host is kept in a static field so that setselect
 * can switch tabs from code inside any tab. setselect works only after onCreate has run.
 */
package com.vellano.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.vellano.R;

/**
 * The main screen after login: one tab per root screen. setselect switches tabs from inside a
 * tab's screen.
 */
public class TabMainActivity extends TabActivity {
	/**
	 * Static so setselect needs no instance; it holds the host of the most recently created
	 * TabMainActivity.
	 */
	static TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);
		// Must be set before the addTab calls below, since addTab reads this field.
		mTabHost = getTabHost();
		// The order of these calls fixes the indices setselect takes: 0 main, 1 center, 2
		// exchange, 3 user, 4 more.
		addTab("main", R.string.tabmain, R.drawable.ic_tab_main, MainActivity.class);
		addTab("center", R.string.tabcenter, R.drawable.ic_tab_center, CenterActivity.class);
		addTab("exchange", R.string.tabexchange, R.drawable.ic_tab_exchange, ExchangeActivity.class);
		addTab("user", R.string.tabuser, R.drawable.ic_tab_user, User_NewActivity.class);
		addTab("more", R.string.tabmore, R.drawable.ic_tab_more, MoreActivity.class);
	}

	private void addTab(String tag, int title, int icon, Class<?> cls) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab, null);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.title)).setText(title);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, cls)));
	}

	public static void setselect(int index) {
		mTabHost.setCurrentTab(index);
	}
}
