package com.lanvivia.lottery.common;

/**
 * The ad wall's name for the lottery server's requests: everything is
 * com.lanvivia.lottery.util.RequestParams.
 */
public class RequestParams extends com.lanvivia.lottery.util.RequestParams {
}
