package com.vellano.data;

/**
 * One notice or message: its name (title), content and time. index is its place in the list.
 */
public class Sentence {

	private int index;

	private String name;
	private String content;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public void setIndex(int index) {
		this.index = index;
	}
}
