package com.lanvivia.wall.bean;

/**
 * A score reply. The encrypted "pi" value is set as the point info and read back as the encrypted
 * point info: one field.
 */
public class ScoreRetBean {

	private int result;
	private int score;
	private String qty;
	private String message;
	private String pointInfo;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPointInfo(String pointInfo) {
		this.pointInfo = pointInfo;
	}

	public String getEncryptedPointInfo() {
		return pointInfo;
	}
}
