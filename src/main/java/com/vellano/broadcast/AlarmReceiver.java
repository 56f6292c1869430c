/*
 * Reads the pkgname and process_name query parameters from the intent's "url" extra and scans the
 * running app processes. When a process name equals either parameter, it broadcasts
 * Config.checkboradcast carrying the same url.
 */
package com.vellano.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vellano.until.Config;

import java.util.List;

/**
 * 检查url中的包名或进程名是否正在运行，若是则发送检查广播
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String url=intent.getStringExtra("url");
        Uri uri = Uri.parse(url);
        String pkgname  = uri.getQueryParameter("pkgname");
        String process_name=uri.getQueryParameter("process_name");

        ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for(int j=0;j<list.size();j++) {
            boolean ispkg=list.get(j).processName.equals(pkgname);
            // An empty process_name never matches, so only pkgname counts then.
            boolean isprocess=process_name.equals("")?false:list.get(j).processName.equals(process_name);
            if(ispkg|isprocess) {
                Intent checkintent=new Intent();
                checkintent.setAction(Config.checkboradcast);
                checkintent.putExtra("url", url);
                context.sendBroadcast(checkintent);
                // Stops at the first match, so at most one check broadcast goes out per received
                // intent.
                break;
            }
        }
    }

}
