/*
 * Holds one guessing match as nine text fields with upper-case names that double as JSON keys.
 * Serializable lets a whole item travel in an Intent and be read back on the next screen. The
 * fixed serialVersionUID of 1 keeps a stored copy readable as long as the field layout still
 * matches.
 */
package com.vellano.data;

import java.io.Serializable;

/**
 * One guessing match, passed as the "item" extra. ConnectionUntil.Reflect fills it from JSON keys
 * equal to the field names.
 */
public class JingCaiItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each setter must stay exactly "set" plus the field name, such as setID, because that is the
	 * name ReflectionClass.invokeSet builds; a key with no matching setter is skipped there.
	 */
	private String ID;
	private String NAME;
	private String TITLE;
	private String INFO;
	private String IMG;
	private String PLAYER1;
	private String PLAYER2;
	private String AMOUNT;
	private String FLAG;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	public String getINFO() {
		return INFO;
	}

	public void setINFO(String INFO) {
		this.INFO = INFO;
	}

	public String getIMG() {
		return IMG;
	}

	public void setIMG(String IMG) {
		this.IMG = IMG;
	}

	public String getPLAYER1() {
		return PLAYER1;
	}

	public void setPLAYER1(String PLAYER1) {
		this.PLAYER1 = PLAYER1;
	}

	public String getPLAYER2() {
		return PLAYER2;
	}

	public void setPLAYER2(String PLAYER2) {
		this.PLAYER2 = PLAYER2;
	}

	public String getAMOUNT() {
		return AMOUNT;
	}

	public void setAMOUNT(String AMOUNT) {
		this.AMOUNT = AMOUNT;
	}

	public String getFLAG() {
		return FLAG;
	}

	public void setFLAG(String FLAG) {
		this.FLAG = FLAG;
	}
}
