package com.lanvivia.lottery.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Handles a tap on one ball cell. Type 0 edits the shared selectedReds array, and any other type
 * edits the single selectedBlue string.
 */
final class ItemClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		if (holder.owner.listener != null) {
			if (holder.type == 0) {
				// Six empty slots are created on first use, so toggleRedBall always gets an array
				// to fill.
				if (holder.owner.selectedReds == null) {
					holder.owner.selectedReds = new String[6];
					for (int i = 0; i < holder.owner.selectedReds.length; i++) {
						holder.owner.selectedReds[i] = "";
					}
				}
				boolean succ = holder.owner.toggleRedBall(
						"" + holder.balls.get(position).getNumber());
				// A refused toggle returns early, so there is no flip, no callback and no restyle.
				if (!succ) {
					return;
				}
			} else {
				if (holder.owner.selectedBlue != null
						&& !holder.owner.selectedBlue.trim().equals("")) {
					if (holder.owner.selectedBlue.equals(""
							+ holder.balls.get(position).getNumber())) {
						holder.owner.selectedBlue = "";
					} else {
						// The previous blue ball is found by index, which assumes ball number n
						// sits at index n-1. For example, selectedBlue "7" clears balls.get(6).
						holder.balls.get(
								Integer.valueOf(holder.owner.selectedBlue) - 1)
								.setSelected(false);
						holder.owner.selectedBlue = ""
								+ holder.balls.get(position).getNumber();
					}
				} else {
					holder.owner.selectedBlue = ""
							+ holder.balls.get(position).getNumber();
				}
			}
			holder.balls.get(position).setSelected(
					!holder.balls.get(position).isSelected());
			if (holder.type == 0) {
				holder.owner.showSelectedNumbers(holder.owner.selectedReds,
						null);
			} else {
				holder.owner.showSelectedNumbers(null,
						holder.owner.selectedBlue);
				holder.notifyDataSetChanged();
			}
		}
		if (holder.owner.listener != null) {
			holder.owner.listener.setBalls(holder.owner.selectedReds,
					holder.owner.selectedBlue);
		}
		// Restyling runs even when there is no listener.
		holder.styleBall(layoutView, labelView, position);
	}

	private BetPanelView.BallAdapter holder;
	private final int position;
	private final RelativeLayout layoutView;
	private final TextView labelView;

	ItemClickListener(BetPanelView.BallAdapter adapter, int position,
			RelativeLayout layoutView, TextView labelView) {
		this.holder = adapter;
		this.position = position;
		this.layoutView = layoutView;
		this.labelView = labelView;
	}
}
