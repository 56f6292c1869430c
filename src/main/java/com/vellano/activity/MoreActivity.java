/*
 * Menu screen whose rows open web pages, feedback and about screens, clear cached APK files, or
 * check for and install an app update. The update path runs UpdateReq into mHandler, which
 * compares the server's version code with the installed one and offers a dialog. Accepting posts a
 * progress notification and downloads on a background thread through Until.DownAPK, whose progress
 * and result messages arrive at ahandler. The fields updateUrl, mNotification and
 * mNotificationManager are set on mHandler's path and read later by ahandler, so ahandler relies
 * on that accept step having run first.
 */
package com.vellano.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.network.UpdateReq;
import com.vellano.until.Config;
import com.vellano.until.Until;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    MoreActivity mContext = this;
    String updateUrl;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    Until mUntil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        InitTopView();
        InitView();
        // The update handlers use mUntil to read the installed version code, download the package
        // and install it.
        mUntil = new Until(mContext);
    }

    private void InitTopView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText("更多");
        TextView back = (TextView) findViewById(R.id.btn_top_back);
        // This screen has no back button.
        back.setVisibility(View.GONE);
    }

    private void InitView() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Each case matches a row id. The WebActivity rows pass a display name under "name" and a
        // page address under "url".
        switch (view.getId()) {

            case R.id.layout_more_ranklist:
                intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("name", "排行榜");
                intent.putExtra("url", "http://app.sample-host.example/client/ranklist");
                startActivity(intent);
                break;
            case R.id.layout_more_news:
                intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("name", "公告");
                intent.putExtra("url", "http://app.sample-host.example/client/news");
                startActivity(intent);
                break;
            case R.id.layout_more_feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.layout_more_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.layout_more_help:
                intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("name", "帮助");
                intent.putExtra("url", "http://app.sample-host.example/help.html");
                startActivity(intent);
                break;
            case R.id.layout_more_detail:
                detApk();
                break;
            case R.id.layout_more_update:

                // The reply is delivered to mHandler, where only msg.what 1 is handled.
                UpdateReq.get(mContext, mHandler);

                break;
        }
    }

    /**
     * Asks for confirmation, then on a worker thread deletes every regular file ending in ".apk"
     * directly inside Config.getSDCardPath; subdirectories are not searched.
     */
    public void detApk() {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否删除缓存的APk文件？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread() {

                    @Override
                    public void run() {
                        File[] files = new File(Config.getSDCardPath(mContext)).listFiles();
                        // listFiles returns null when the path is not a readable directory, and
                        // then nothing is deleted.
                        if (files == null) {
                            return;
                        }
                        for (int i = 0; i < files.length; i++) {
                            File f = files[i];
                            if (f.isFile() && f.getName().endsWith(".apk")) {
                                f.delete();
                            }
                        }
                    }
                }.start();
                // The toast is shown on the UI thread right after the thread starts, without
                // waiting for the deletions.
                Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Created during field initialisation on the activity's thread, so replies are handled on the
     * UI thread, where dialogs and toasts can be shown.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int updateVersion = 0;
            int appVersion = 0;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        try {
                            JSONObject result = new JSONObject((String) msg.obj);
                            // Only status "200" reaches the version check, and the codes are
                            // compared as integers. For example, update_vcode "12" against an
                            // installed code of 11 shows the dialog, while 11 or lower does
                            // nothing.
                            if (!result.isNull("status") && result.getString("status").equals("200")) {
                                updateVersion = Integer.parseInt(result.getString("update_vcode"));
                                appVersion = Integer.valueOf(mUntil.getAppVersionCode());
                                if (updateVersion > appVersion) {
                                    updateUrl = result.getString("update_url");
                                    String updateIntro = result.getString("update_intro");

                                    String updateTitle = result.getString("update_title");
                                    new AlertDialog.Builder(mContext).setTitle(updateTitle).setMessage(updateIntro).setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            /** 立即更新 */
                                            Intent intent = new Intent();
                                            // Wraps an Intent with no component or action, which
                                            // is attached below as the notification's content
                                            // intent.
                                            PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

                                            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            // 定义Notification的各种属性
                                            mNotification = new Notification();
                                            mNotification.icon = R.drawable.logo;
                                            mNotification.tickerText = "指尖精灵开始更新";
                                            mNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
                                            mNotification.contentView.setTextViewText(R.id.jindu, "0%");
                                            mNotification.contentView.setTextViewText(R.id.title, "指尖精灵正在下载");
                                            mNotification.contentView.setImageViewResource(R.id.img, R.drawable.logo);
                                            mNotification.contentIntent = pIntent;

                                            // Notification id 99 is the one ahandler later updates
                                            // and cancels, so every place must use the same
                                            // number.
                                            mNotificationManager.notify(99, mNotification);
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    // The download runs off the UI thread, and DownAPK
                                                    // reports back through ahandler.
                                                    mUntil.DownAPK(updateUrl, ahandler);
                                                }
                                            }.start();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();

                                }

                            } else {
                                Toast.makeText(mContext, "已经是最新版了！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles DownAPK messages: what 0 or -3 installs, -1 removes the notification, -2 warns that
     * a download is already running, and any other what is a progress update with the percentage
     * in arg1.
     */
    public Handler ahandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 || msg.what == -3) {
                mNotificationManager.cancel(99);
                Uri vUri = Uri.parse(updateUrl);
                // The file to install is named from the update URL's pgmd5 query parameter; a
                // value of abc gives abc.apk.
                String filename = vUri.getQueryParameter("pgmd5") + ".apk";
                mUntil.installPackage(filename);
            } else if (msg.what == -1) {
                mNotificationManager.cancel(99);
            } else if (msg.what == -2) {
                Toast.makeText(mContext, "您已经在下载了", Toast.LENGTH_SHORT).show();
            } else {
                mNotification.contentView.setTextViewText(R.id.title, "指尖精灵正在下载");
                mNotification.contentView.setTextViewText(R.id.jindu, msg.arg1 + "%");
                // The bar's maximum is 100, so arg1 is read as a percentage; arg1 45 shows "45%"
                // and a bar at 45 of 100.
                mNotification.contentView.setProgressBar(R.id.progress, 100, msg.arg1, false);
                mNotificationManager.notify(99, mNotification);
            }
        }
    };
}
