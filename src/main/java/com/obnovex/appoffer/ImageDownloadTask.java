/*
 * Background job that saves one linked image and reports the outcome with a toast.
 */
package com.obnovex.appoffer;

import java.io.File;

/**
 * 在后台线程中把页面链接的图片保存到墙的目录下。
 */
class ImageDownloadTask implements Runnable {

	ImageDownloadTask(AppOfferWebViewClient owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	final AppOfferWebViewClient owner;
	private final String url;

	@Override
	public void run() {
		// The file is named after the URL's last segment, so a link ending in /a.png is saved as
		// basePath plus images/a.png.
		File file = new File(AppOfferUtil.basePath + "images/" + url.substring(url.lastIndexOf('/') + 1));
		try {
			AppOfferUtil.save(url, file);
			AppOfferUtil.toast(owner.activity, "图片已保存到" + file.getPath());
		} catch (Exception e) {
			file.delete();
			AppOfferUtil.toast(owner.activity, "图片保存失败");
		}
	}
}
