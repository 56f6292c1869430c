/*
 * Hands every received broadcast, with its context and intent, to DoInstall on a new DbUntil,
 * keeping no state.
 */
package com.vellano.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellano.database.DbUntil;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new DbUntil(context).DoInstall(context,intent);
    }

}
