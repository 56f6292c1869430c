// Stand-in for ShareSDK's Platform (social sharing, not rebuilt): share() sends nothing and
// reports the share as completed to the listener, on the calling thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Platform {
	private final String mName;
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK stand-in", "share to " + mName + ": " + params.text);
		// The listener gets an empty result map here, where ShareSDK would pass the platform's
		// reply.
		if (mListener != null)
			mListener.onComplete(this, 9, new HashMap<String, Object>());
	}

	public static class ShareParams {
		String title, titleUrl, text, imageUrl, comment, site, siteUrl;
		Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
