/*
 * Shows the Bitmap carried in msg.obj on the detail icon. The message is ignored when either the
 * bitmap or the icon view is null.
 */
package com.lanvivia.wall;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class IconLoadHandler extends Handler {
	
	private AdWallDetialActivity activity;
	
	IconLoadHandler(AdWallDetialActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Bitmap bm = (Bitmap)msg.obj;
		
		if( bm == null || activity.icon == null){
			return;
		}
		
		activity.icon.setImageBitmap(bm);
	}
}
