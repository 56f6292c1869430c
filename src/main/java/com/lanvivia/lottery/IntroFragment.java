/*
 * Builds a plain text screen from the fragment's arguments. An int "type" of 1 picks the help text
 * and its title, and any other value picks the terms. The view is made in code as a LotteryView
 * column with a title row over a scrolling text.
 */
package com.lanvivia.lottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvivia.lottery.ui.LotteryView;

/**
 * The terms (argument "type" 0) or the help on how to play (1).
 */
public final class IntroFragment extends Fragment {

	static final String TERMS = "1. 彩币由合作应用发放，只能用于兑换彩票，不能提现。\n"
			+ "2. 每注彩票消耗的彩币以页面显示为准，兑换成功后不能退还。\n"
			+ "3. 中奖后凭绑定的手机号领奖，请确认手机号码真实有效。\n"
			+ "4. 每周二、周四、周日19:30至20:10为彩票停售时间。";
	static final String HELP = "双色球每注由6个红球和1个蓝球组成：红球从1-33中选6个，蓝球从1-16中选1个。\n"
			+ "点击号码选号，也可以点\"机选一注\"或摇一摇手机随机选号；选满后点\"投注\"确认。\n"
			+ "一等奖：6红+1蓝；二等奖：6红；三等奖：5红+1蓝；四等奖：5红或4红+1蓝；五等奖：4红或3红+1蓝；"
			+ "六等奖：1蓝。";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must be set before the view is made. A missing "type" reads as 0, so it
		// shows the terms.
		boolean help = getArguments().getInt("type") == 1;
		LotteryView root = new LotteryView(getActivity());
		root.setOrientation(LotteryView.VERTICAL);
		root.addView(root.createRow(getActivity(), help ? "玩法说明" : "服务协议", false));
		// The text sits in a ScrollView, so long text scrolls under the fixed title row.
		ScrollView scroller = new ScrollView(getActivity());
		TextView text = new TextView(getActivity());
		text.setId(50001);
		text.setText(help ? HELP : TERMS);
		text.setTextColor(LotteryView.textColor);
		text.setPadding(24, 24, 24, 24);
		scroller.addView(text);
		root.addView(scroller);
		return root;
	}
}
