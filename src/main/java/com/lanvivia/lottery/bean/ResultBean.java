package com.lanvivia.lottery.bean;

import org.json.JSONObject;

/**
 * One order of the lottery server's lists: the bet, its round and its prize.
 */
public class ResultBean {

	private String userPhone;
	private int type;
	private String orderPrize;
	private String count;
	private String betCode, lotName, orderTime, batchCode, winCode, prizeState, openDate;

	public ResultBean(JSONObject o) {
		userPhone = o.optString("userPhone");
		type = o.optInt("type");
		orderPrize = o.optString("orderPrize", "0");
		count = o.optString("count");
		betCode = o.optString("betCode");
		lotName = o.optString("lotName");
		orderTime = o.optString("orderTime");
		batchCode = o.optString("batchCode");
		winCode = o.optString("winCode");
		prizeState = o.optString("prizeState");
		openDate = o.optString("openDate", null);
	}

	/**
	 * The six reds and the blue of the bet: "03,07,12,19,25,33~05^" gives seven numbers.
	 */
	public String[] getBetCodeArray() {
		return betCode.replace("^", "").split("[,~]");
	}

	public String getLotName() {
		return lotName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getBatchCode() {
		return batchCode;
	}

	/**
	 * The draw's numbers as "010203040506|07" (15 characters once drawn).
	 */
	public String getWinCode() {
		return winCode;
	}

	/**
	 * The draw's numbers for the records: "01,02,03,04,05,06+07".
	 */
	public String getWinCodeforRecord() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			sb.append(i == 0 ? "" : ",").append(winCode.substring(i, i + 2));
		}
		return sb.append("+").append(winCode.substring(13)).toString();
	}

	/**
	 * "未开奖", "已开奖" (no prize) or the name of the prize won.
	 */
	public String getPrizeState() {
		return prizeState;
	}

	public String getOpenDate() {
		return openDate;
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
