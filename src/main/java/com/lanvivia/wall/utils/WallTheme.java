package com.lanvivia.wall.utils;

import android.graphics.Color;

/**
 * The wall's colours for the theme the host app asked for; theme 5 is the red one.
 */
public class WallTheme {

	public static int themeStyle = 3;
	public static int color = Color.parseColor("#2b8de3");
	public static int priceTextColor = Color.parseColor("#ff6600");
	public static int titleTextColor = Color.parseColor("#333333");
	public static int infoTextColor = Color.parseColor("#888888");
	public static int itemBackgroundColor = Color.WHITE;

	public static void setTheme(int theme) {
		themeStyle = theme;
		boolean red = theme == 5;
		color = Color.parseColor(red ? "#d9362b" : theme == 2 ? "#1aa260" : "#2b8de3");
		priceTextColor = red ? Color.parseColor("#d9362b") : Color.parseColor("#ff6600");
		itemBackgroundColor = red ? Color.parseColor("#fff5f4") : Color.WHITE;
	}
}
