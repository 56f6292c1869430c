package com.lanvivia.lottery.common;

/**
 * The ad wall's name for the shared helpers: everything is com.lanvivia.lottery.util.AppUtil.
 */
public class AppUtil extends com.lanvivia.lottery.util.AppUtil {
}
