/*
 * Downloads an APK for a CenterItem into the storage directory, shows progress in a notification
 * keyed by the item's id, and reports state through Config.signboradcast broadcasts. The file is
 * written under a timestamp name, then its MD5 is compared with the URL's pgmd5 parameter. On a
 * match it is renamed to pgmd5.apk, installed, marked finished in the database and reported to the
 * downfinish endpoint. The static downing list, shared by all instances, holds URLs in progress,
 * so a second call for the same URL returns at once. An existing pgmd5.apk skips the download.
 */
package com.vellano.until;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.vellano.R;
import com.vellano.data.CenterItem;
import com.vellano.data.UserInfo;
import com.vellano.database.DbUntil;
import com.vellano.network.NetWork;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DownUntil {
	Context mContext;
	Until mUntil;
	DbUntil mDbUntil;

	public DownUntil(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mUntil = new Until(mContext);
		mDbUntil = new DbUntil(context);
	}

	/**
	 * Static, yet reassigned by every constructor, so it holds the manager from the most recent
	 * context.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * A URL is added before its transfer starts and removed at the end of DownAPK on the paths
	 * that reach that point; the ArrayList has no locking.
	 */
	public static List<String> downing = new ArrayList<String>();

	/**
	 * Returns pgmd5.apk when the file already exists or passes verification, "" when the URL is
	 * already downloading, and the timestamp name after a mismatch or an exception.
	 */
	public String DownAPK(CenterItem mItem) {
		// Starting at -1 lets the first 0% reading pass the per > down_counter test.
		int down_counter = -1;
		File outputFile = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String url = mItem.getCenter_url();
		Intent intent1 = new Intent();
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent1,0);
		Notification mNotification = new Notification();
		mNotification.icon = R.drawable.logo;
		mNotification.tickerText = mItem.getCenter_title() + "开始下载";
		mNotification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.notification);
		mNotification.contentView.setTextViewText(R.id.jindu, "0%");
		mNotification.contentView.setTextViewText(R.id.title, mItem.getCenter_title() + "正在下载");
		mNotification.contentView.setImageViewBitmap(R.id.img, AsynImageLoader.getBitmap(mContext, mItem.getCenter_icon()));
		mNotification.contentIntent = pIntent;
		// The notification id is the item id parsed as an int; a non-numeric id throws here,
		// before the try, so the exception reaches the caller.
		mNotificationManager.notify((Integer.valueOf(mItem.getCenter_id())),mNotification);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// A timestamp with one-second resolution gives the temporary file its name until the
		// checksum passes.
		String filename = sdf.format(System.currentTimeMillis()) + ".apk";
		Uri uri =Uri.parse(url);
		// pgmd5 is both the expected MD5 and the final file name; adid is sent to the server on
		// completion.
		String pgmd5 = uri.getQueryParameter("pgmd5");
		String id = uri.getQueryParameter("adid");

		try {
			File downdir = new File(Config.getSDCardPath(mContext));
			downdir.mkdirs();
			File mFile = new File(downdir, pgmd5 + ".apk");
			// An existing pgmd5.apk short-circuits the download: it broadcasts type -3 and returns
			// without touching downing.
			if (mFile.exists()) {
				Intent intent = new Intent();
				intent.setAction(Config.signboradcast);
				intent.putExtra("type", -3);
				intent.putExtra("url", url);
				mContext.sendBroadcast(intent);
				mNotificationManager.cancel(Integer.valueOf(mItem.getCenter_id()));
				filename = pgmd5 + ".apk";
				return filename;
			} else {
				// At most one transfer runs per URL; a repeat call gets a type -2 broadcast
				// instead.
				if (!downing.contains(url)) {
					downing.add(url);
					outputFile = new File(downdir, filename);
					fos = new FileOutputStream(outputFile);
					URL ur = new URL(url);
					URLConnection conn = ur.openConnection();
					conn.setConnectTimeout(Config.mOutTime);
					conn.setReadTimeout(Config.mOutTime);
					conn.connect();
					is = conn.getInputStream();
					// An unknown or zero length aborts through the catch path (type -1), because
					// the percentage needs a total.
					int fileSize = conn.getContentLength();
					if (fileSize <= 0)
						throw new RuntimeException("无法获知文件大小 ");
					if (is == null)
						throw new RuntimeException("stream is null");
					byte buf[] = new byte[1024];
					int downLoadFileSize = 0;
					// The loop ends only through the break at end of stream; read errors jump to
					// the catch.
					do {
						int numread = is.read(buf);
						if (numread == -1) {
							// Streams are closed before hashing so every written byte is in the
							// file.
							close(fos);
							close(is);
							String md5 = Until.getFileMD5(outputFile);
							// A null pgmd5 never equals the hash, so it takes the mismatch branch
							// and the temporary file is deleted.
							if (md5.equals(pgmd5)) {
								filename = pgmd5 + ".apk";
								File nefile = new File(downdir, filename);
								outputFile.renameTo(nefile);
								Intent intent = new Intent();
								intent.setAction(Config.signboradcast);
								intent.putExtra("url", url);
								intent.putExtra("type", 0);
								mContext.sendBroadcast(intent);
								mNotificationManager.cancel(Integer.valueOf(mItem.getCenter_id()));
								mUntil.installPackage(filename);
								mDbUntil.DownFinish(mItem.getCenter_url());
								List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
								UserInfo vInfo = new UserInfo(mContext);
								vMap.add(new BasicNameValuePair("user_id", vInfo.getUserId()));
								vMap.add(new BasicNameValuePair("sid", vInfo.getSid()));
								vMap.add(new BasicNameValuePair("adid", id));
								// Reports completion with the user id, session id and adid from
								// the URL.
								NetWork.postClinet(vMap, Config.mUrl + "downfinish");
							} else {
								Intent intent = new Intent();
								intent.setAction(Config.signboradcast);
								intent.putExtra("url", url);
								intent.putExtra("type", -1);
								mContext.sendBroadcast(intent);
								mNotificationManager.cancel(Integer.valueOf(mItem.getCenter_id()));
								outputFile.delete();
							}
							break;
						}
						fos.write(buf, 0, numread);
						downLoadFileSize += numread;
						// The percentage is computed in double and truncated; for example 5120 of
						// 20480 bytes gives 25. Only a rise triggers a broadcast and notification
						// update, so there are at most about 101 updates rather than one per 1 KB
						// read.
						int per = (int) (((double) downLoadFileSize / (double) fileSize) * 100);
						if (per > down_counter) {
							down_counter = per;
							Intent intent = new Intent();
							intent.setAction(Config.signboradcast);
							intent.putExtra("url", url);
							intent.putExtra("type", 1);
							intent.putExtra("size", per);
							mContext.sendBroadcast(intent);
							mNotification.contentView.setTextViewText(R.id.title,mItem.getCenter_title()+ "正在下载");
							mNotification.contentView.setTextViewText(R.id.jindu, per + "%");
							mNotification.contentView.setProgressBar(R.id.progress, 100, per, false);
							mNotificationManager.notify((Integer.valueOf(mItem.getCenter_id())),mNotification);
						}
					} while (true);

				} else {
					// the same url is already being downloaded
					Intent intent = new Intent();
					intent.setAction(Config.signboradcast);
					intent.putExtra("url", url);
					intent.putExtra("type", -2);
					mContext.sendBroadcast(intent);
					return "";
				}
			}

		} catch (Exception e) {
			// On failure the streams are closed, the partial file is deleted, and type -1 is
			// broadcast.
			close(fos);
			close(is);
			outputFile.delete();
			Log.i("sssss", "", e);
			Intent intent = new Intent();
			intent.setAction(Config.signboradcast);
			intent.putExtra("url", url);
			intent.putExtra("type", -1);
			mContext.sendBroadcast(intent);
			mNotificationManager.cancel(Integer.valueOf(mItem.getCenter_id()));
		}
		// Reached after success, mismatch or an exception; the early returns for an existing file
		// or an active download skip it.
		downing.remove(url);
		return filename;
	}

	/**
	 * Close errors are ignored so that cleanup can continue.
	 */
	private static void close(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
		}
	}
}
