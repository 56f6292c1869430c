/*
 * Serializable record of one listed entry, passed between activities as the "item" intent extra.
 * Every field is a String with a plain getter and setter and no checks, so any field may be null.
 * ad_img may hold several image addresses joined by "|", which ViewPagerImgActivity splits into
 * gallery pages. center_url is the address that WDetailActivity copies to the clipboard and passes
 * to its download call.
 */
package com.vellano.data;

import java.io.Serializable;

public class CenterItem implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1836133391898650568L;

	private String center_id; // 信息id
	private String center_title; // 标题
	private String center_icon; // 图标
	private String center_type; // 信息类型
	/**
	 * Shown as the pgsize text in WDetailActivity.
	 */
	private String center_content;
	private String center_url; // 链接
	private String sort; // 排序
	/**
	 * Shown as the description text under the title in WDetailActivity.
	 */
	private String ad_content;
	/**
	 * One image address, or several joined by "|"; null gives ViewPagerImgActivity an empty
	 * gallery.
	 */
	private String ad_img;
	private String ad_pkgname;
	private String ad_intro;
	private String ad_path;
	private String type;
	private String key;
	private String key1;

	public String getAd_img() {
		return ad_img;
	}

	public void setAd_img(String ad_img) {
		this.ad_img = ad_img;
	}

	public String getCenter_id() {
		return center_id;
	}

	public void setCenter_id(String center_id) {
		this.center_id = center_id;
	}

	public String getCenter_title() {
		return center_title;
	}

	public void setCenter_title(String center_title) {
		this.center_title = center_title;
	}

	public String getCenter_icon() {
		return center_icon;
	}

	public void setCenter_icon(String center_icon) {
		this.center_icon = center_icon;
	}

	public String getCenter_type() {
		return center_type;
	}

	public void setCenter_type(String center_type) {
		this.center_type = center_type;
	}

	public String getCenter_content() {
		return center_content;
	}

	public void setCenter_content(String center_content) {
		this.center_content = center_content;
	}

	public String getCenter_url() {
		return center_url;
	}

	public void setCenter_url(String center_url) {
		this.center_url = center_url;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}

	public String getAd_pkgname() {
		return ad_pkgname;
	}

	public void setAd_pkgname(String ad_pkgname) {
		this.ad_pkgname = ad_pkgname;
	}

	public String getAd_intro() {
		return ad_intro;
	}

	public void setAd_intro(String ad_intro) {
		this.ad_intro = ad_intro;
	}

	public String getAd_path() {
		return ad_path;
	}

	public void setAd_path(String ad_path) {
		this.ad_path = ad_path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

}
