package com.lanvivia.wall.interfaces;

import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;

import java.util.List;

/**
 * Receives a page of ads (tag 0 is the last page) or the failure of a request.
 */
public interface AdListener {

	void onReceivedAd(List<AdsBean> list, int tag, ApplyAdBean bean);

	void onReceivedFailedAd(Object adWallView, String error);
}
