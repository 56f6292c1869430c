package com.lanvivia.lottery.bean;

import org.json.JSONObject;

/**
 * One order of the lottery server's lists: who won what.
 */
public class ResultBean {

	private String userPhone;
	private int type;
	private String orderPrize;
	private String count;

	public ResultBean(JSONObject o) {
		userPhone = o.optString("userPhone");
		type = o.optInt("type");
		orderPrize = o.optString("orderPrize", "0");
		count = o.optString("count");
	}

	public String getUserPhone() {
		return userPhone;
	}

	/**
	 * 0 a prize in fen (getOrderPrize), else tickets handed out (getCount).
	 */
	public int getType() {
		return type;
	}

	public String getOrderPrize() {
		return orderPrize;
	}

	public String getCount() {
		return count;
	}
}
