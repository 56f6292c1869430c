/*
 * A plain holder for one record row: its content, time and status, each kept as text with a getter
 * and a setter.
 */
package com.vellano.data;

public class JiLuItem {

	private String content;
	private String time;
	private String status;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
