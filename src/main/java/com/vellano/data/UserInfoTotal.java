/*
 * Serializable holder of a user's account totals: two balances, two XIAXIAN fields, and a count
 * and a money amount for each activity kind. All fields are public Strings, so they can be read
 * directly or through getters and setters that only copy them. No parsing, defaults or checks
 * happen here, so a caller doing arithmetic must convert the strings and handle null.
 */
package com.vellano.data;

import java.io.Serializable;

public class UserInfoTotal implements Serializable {

	/**
	 * Fixed so serialized instances keep deserializing after compatible edits to the class.
	 */
	private static final long serialVersionUID = 3818808708589139258L;

	/**
	 * Public as well as exposed through accessors; both routes reach the same field.
	 */
	public String USER_ID;
	public String USER_BALANCE;
	public String USER_BALANCEALL;
	public String XIAXIAN_COUNT;
	public String XIAXIAN_JIHUO;

	/**
	 * From here the fields come in COUNT/MONEY pairs, one pair each for sign, download, recommend,
	 * activity and exchange.
	 */
	public String SIGN_COUNT;
	public String SIGN_MONEY;
	public String DOWNLOAD_COUNT;
	public String DOWNLOAD_MONEY;
	public String RECOMMEND_COUNT;
	public String RECOMMEND_MONEY;
	public String ACTIVITY_COUNT;
	public String ACTIVITY_MONEY;
	public String EXCHANGE_COUNT;
	public String EXCHANGE_MONEY;

	public String getUSER_ID() {
		return USER_ID;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so this plain
	 * assignment reaches the field without this.
	 */
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getXIAXIAN_COUNT() {
		return XIAXIAN_COUNT;
	}

	public void setXIAXIAN_COUNT(String xIAXIAN_COUNT) {
		XIAXIAN_COUNT = xIAXIAN_COUNT;
	}

	public String getXIAXIAN_JIHUO() {
		return XIAXIAN_JIHUO;
	}

	public void setXIAXIAN_JIHUO(String xIAXIAN_JIHUO) {
		XIAXIAN_JIHUO = xIAXIAN_JIHUO;
	}

	public String getUSER_BALANCE() {
		return USER_BALANCE;
	}

	public void setUSER_BALANCE(String uSER_BALANCE) {
		USER_BALANCE = uSER_BALANCE;
	}

	public String getUSER_BALANCEALL() {
		return USER_BALANCEALL;
	}

	public void setUSER_BALANCEALL(String uSER_BALANCEALL) {
		USER_BALANCEALL = uSER_BALANCEALL;
	}

	public String getSIGN_COUNT() {
		return SIGN_COUNT;
	}

	public void setSIGN_COUNT(String sIGN_COUNT) {
		SIGN_COUNT = sIGN_COUNT;
	}

	public String getSIGN_MONEY() {
		return SIGN_MONEY;
	}

	public void setSIGN_MONEY(String sIGN_MONEY) {
		SIGN_MONEY = sIGN_MONEY;
	}

	public String getDOWNLOAD_COUNT() {
		return DOWNLOAD_COUNT;
	}

	public void setDOWNLOAD_COUNT(String dOWNLOAD_COUNT) {
		DOWNLOAD_COUNT = dOWNLOAD_COUNT;
	}

	public String getDOWNLOAD_MONEY() {
		return DOWNLOAD_MONEY;
	}

	public void setDOWNLOAD_MONEY(String dOWNLOAD_MONEY) {
		DOWNLOAD_MONEY = dOWNLOAD_MONEY;
	}

	public String getRECOMMEND_COUNT() {
		return RECOMMEND_COUNT;
	}

	public void setRECOMMEND_COUNT(String rECOMMEND_COUNT) {
		RECOMMEND_COUNT = rECOMMEND_COUNT;
	}

	public String getRECOMMEND_MONEY() {
		return RECOMMEND_MONEY;
	}

	public void setRECOMMEND_MONEY(String rECOMMEND_MONEY) {
		RECOMMEND_MONEY = rECOMMEND_MONEY;
	}

	public String getACTIVITY_COUNT() {
		return ACTIVITY_COUNT;
	}

	public void setACTIVITY_COUNT(String aCTIVITY_COUNT) {
		ACTIVITY_COUNT = aCTIVITY_COUNT;
	}

	public String getACTIVITY_MONEY() {
		return ACTIVITY_MONEY;
	}

	public void setACTIVITY_MONEY(String aCTIVITY_MONEY) {
		ACTIVITY_MONEY = aCTIVITY_MONEY;
	}

	public String getEXCHANGE_COUNT() {
		return EXCHANGE_COUNT;
	}

	public void setEXCHANGE_COUNT(String eXCHANGE_COUNT) {
		EXCHANGE_COUNT = eXCHANGE_COUNT;
	}

	public String getEXCHANGE_MONEY() {
		return EXCHANGE_MONEY;
	}

	public void setEXCHANGE_MONEY(String eXCHANGE_MONEY) {
		EXCHANGE_MONEY = eXCHANGE_MONEY;
	}

}
