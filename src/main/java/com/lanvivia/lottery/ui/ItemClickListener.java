/*
 * Handles a tap on one ball cell of a BetPanelView adapter. Type 0 cells go through the owner's
 * toggleRedBall into selectedReds; other types keep one selectedBlue number as text. After
 * flipping the ball's flag, it refreshes the owner's display, hands both selections to the owner's
 * listener, and restyles the tapped cell.
 */
package com.lanvivia.lottery.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		if (adapter.owner.listener != null) {
			if (adapter.type == 0) {
				// On the first red tap, the array is created as six empty strings.
				if (adapter.owner.selectedReds == null) {
					adapter.owner.selectedReds = new String[6];
					for (int i = 0; i < adapter.owner.selectedReds.length; i++) {
						adapter.owner.selectedReds[i] = "";
					}
				}
				boolean toggled = adapter.owner.toggleRedBall(
						"" + adapter.balls.get(position).getNumber());
				// A refused toggle returns here, so the flag, display, listener and style stay
				// unchanged.
				if (!toggled) {
					return;
				}
			} else {
				if (adapter.owner.selectedBlue != null
						&& !adapter.owner.selectedBlue.trim().equals("")) {
					if (adapter.owner.selectedBlue.equals(""
							+ adapter.balls.get(position).getNumber())) {
						adapter.owner.selectedBlue = "";
					} else {
						// Ball n sits at index n-1: with "3" selected, tapping 5 clears index 2
						// and stores "5".
						adapter.balls.get(
								Integer.valueOf(adapter.owner.selectedBlue) - 1)
								.setSelected(false);
						adapter.owner.selectedBlue = ""
								+ adapter.balls.get(position).getNumber();
					}
				} else {
					adapter.owner.selectedBlue = ""
							+ adapter.balls.get(position).getNumber();
				}
			}
			adapter.balls.get(position).setSelected(
					!adapter.balls.get(position).isSelected());
			if (adapter.type == 0) {
				adapter.owner.showSelectedNumbers(adapter.owner.selectedReds,
						null);
			} else {
				adapter.owner.showSelectedNumbers(null,
						adapter.owner.selectedBlue);
				// Only the blue path redraws the whole list, because another cell may have been
				// deselected.
				adapter.notifyDataSetChanged();
			}
		}
		if (adapter.owner.listener != null) {
			adapter.owner.listener.setBalls(adapter.owner.selectedReds,
					adapter.owner.selectedBlue);
		}
		adapter.styleBall(layoutView, labelView, position);
	}

	private BetPanelView.BallAdapter adapter;
	private final int position;
	private final RelativeLayout layoutView;
	private final TextView labelView;

	ItemClickListener(BetPanelView.BallAdapter adapter, int position,
			RelativeLayout layoutView, TextView labelView) {
		this.adapter = adapter;
		this.position = position;
		this.layoutView = layoutView;
		this.labelView = labelView;
	}
}
