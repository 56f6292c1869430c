// Stand-in for the Datouniao ad SDK's settings (an ad service, not rebuilt).
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {
	String appId, secretKey, clientUserId;
	Context ctx;

	public void setAppID(String appId) {
		this.appId = appId;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setClientUserID(String clientUserId) {
		this.clientUserId = clientUserId;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
