package com.vellano.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.List;

/**
 * A notice line that scrolls up through a list of Sentences, one name every few seconds. index is
 * the entry currently shown.
 */
public class VerticalScrollTextView extends TextView {
	public int index = 0;
	private List<Sentence> mList;
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			index = (index + 1) % mList.size();
			show();
			TranslateAnimation up = new TranslateAnimation(0, 0, getHeight(), 0);
			up.setDuration(500);
			startAnimation(up);
		}
	};

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<Sentence> list) {
		mList = list;
		if (mList == null || index >= mList.size())
			index = 0;
	}

	/**
	 * Shows the current entry and keeps scrolling while the list has more than one.
	 */
	public void updateUI() {
		removeCallbacks(mNext);
		if (mList == null || mList.size() == 0) {
			setText("");
			return;
		}
		show();
	}

	private void show() {
		setText(mList.get(index).getName());
		if (mList.size() > 1)
			postDelayed(mNext, 3000);
	}
}
