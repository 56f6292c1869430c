package com.lanvivia.lottery.bean;

/**
 * One ball of the picker and whether it is picked.
 */
public class BallBean {

	private int number;
	private boolean selected;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
