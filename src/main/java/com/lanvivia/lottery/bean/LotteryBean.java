package com.lanvivia.lottery.bean;

import java.io.Serializable;

/**
 * A bet handed from the number picker to the confirm screen.
 */
public class LotteryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lotteryCount;
	private String lotteryNum;
	private String lotteryType;
	private String lotteryIssue;
	private String lotteryDate;

	public int getLotteryCount() {
		return lotteryCount;
	}

	public void setLotteryCount(int lotteryCount) {
		this.lotteryCount = lotteryCount;
	}

	/**
	 * The numbers, "3,7,12,19,25,33:5" from the picker, "03,07,12,19,25,33|05" once confirmed.
	 */
	public String getLotteryNum() {
		return lotteryNum;
	}

	public void setLotteryNum(String lotteryNum) {
		this.lotteryNum = lotteryNum;
	}

	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public String getLotteryIssue() {
		return lotteryIssue;
	}

	public void setLotteryIssue(String lotteryIssue) {
		this.lotteryIssue = lotteryIssue;
	}

	/**
	 * The end of betting for the round, epoch milliseconds.
	 */
	public String getLotteryDate() {
		return lotteryDate;
	}

	public void setLotteryDate(String lotteryDate) {
		this.lotteryDate = lotteryDate;
	}
}
