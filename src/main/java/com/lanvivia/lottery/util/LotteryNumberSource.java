package com.lanvivia.lottery.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A random pick: six different reds of 1-33, sorted, and one blue of 1-16, as
 * "3,7,12,19,25,33~5" (the last entry carries the blue).
 */
public class LotteryNumberSource {

	private static final Random random = new Random();

	/**
	 * kind is "" at every caller: there is one kind of pick.
	 */
	public static String fetchNumbers(String kind) {
		List<Integer> reds = new ArrayList<Integer>();
		for (int i = 1; i <= 33; i++) {
			reds.add(i);
		}
		Collections.shuffle(reds, random);
		reds = new ArrayList<Integer>(reds.subList(0, 6));
		Collections.sort(reds);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(i == 0 ? "" : ",").append(reds.get(i));
		}
		return sb.append("~").append(1 + random.nextInt(16)).toString();
	}
}
