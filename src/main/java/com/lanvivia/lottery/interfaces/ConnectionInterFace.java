package com.lanvivia.lottery.interfaces;

import java.util.List;

/**
 * The answer of a lottery server request, on the UI thread: the reply with its code and message,
 * and the parsed list where the reply carries one.
 */
public interface ConnectionInterFace {

	void onConnectedFailed(String json, String code, String msg);

	void onConnectedSucced(String json, String code, String msg, List list);
}
