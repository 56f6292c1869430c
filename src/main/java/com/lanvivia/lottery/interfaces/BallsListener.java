package com.lanvivia.lottery.interfaces;

/**
 * Hears the picker: the picked reds and blue after each change, and a reset.
 */
public interface BallsListener {

	void setBalls(String[] redBalls, String blueBall);

	void onReset();
}
