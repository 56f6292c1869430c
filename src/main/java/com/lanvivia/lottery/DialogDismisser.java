/*
 * Closes the loading dialog from the fragment's setup if it is still showing; a null or already
 * closed dialog is left alone.
 */
package com.lanvivia.lottery;

import android.app.ProgressDialog;

final class DialogDismisser implements Runnable{
	private final ProgressDialog dialog;

	DialogDismisser(LayoutApplier layoutApplier, ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
