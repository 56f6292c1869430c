/*
 * Holds one exchange entry as four text fields: id, type, name and amount. The id has a setter but
 * no getter, so this class cannot return it.
 */
package com.vellano.data;

public class ExchangeItem {

	private String exchangeId;
	private String exchangeType;
	private String exchangeName;
	private String exchangeAmount;

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getExchangeName() {
		return exchangeName;
	}

	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}

	public String getExchangeAmount() {
		return exchangeAmount;
	}

	public void setExchangeAmount(String exchangeAmount) {
		this.exchangeAmount = exchangeAmount;
	}
}
