/*
 * Tracks each ad from download to install to reward in two SQLite tables and drives the checks
 * between these steps. Each ad's URL carries its data as query parameters (adid, pkgname,
 * signtimes, process_name), and the methods parse these again at every step. A download row moves
 * through the LogTable statuses as StartDown, DownFinish, InstallFinish, CheckFinish and sendLogs
 * run in turn. Meanwhile GetChecks and GetSignChecks poll for rows whose wait has passed and whose
 * app process is running, then broadcast them. Each database method opens its handle and closes it
 * before returning, so no connection is held between calls.
 */
package com.vellano.database;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.vellano.broadcast.AlarmReceiver;
import com.vellano.data.UserInfo;
import com.vellano.network.NetWork;
import com.vellano.network.PaseReq;
import com.vellano.until.Config;
import com.vellano.until.Des2;
import com.vellano.until.Until;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DbUntil {
	private Context con;
	DatabaseHelper dbHelper;
	DatabaseSignHelper mSignHelper;
	/**
	 * Both helpers are built here, but their databases open only when a method calls
	 * getWritableDatabase or getReadableDatabase.
	 */
	public DbUntil(Context context) {
		con = context;
		dbHelper = new DatabaseHelper(con);
		mSignHelper = new DatabaseSignHelper(con);
	}

	/**
	 * start the Signzip
	 * @param url
	 * @param adid
	 * @param position
	 * @param sort
	 */
	public void StartSign(String url,String adid,String position,String sort) {
		// pkgname comes from the url's query and is null when the url has no such parameter.
		String pkgname = Uri.parse(url).getQueryParameter("pkgname");
		SQLiteDatabase db = mSignHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put(SignTable.adid, adid);
		// Type 0 marks the sign-in as pending; GetSignChecks selects only these rows.
		values.put(SignTable.type, "0");
		values.put(SignTable.url, url);
		values.put(SignTable.position, position);
		values.put(SignTable.sort, sort);
		values.put(SignTable.pkgName, pkgname);
		// The start time in epoch milliseconds is the base from which GetSignChecks measures the
		// signtimes wait.
		values.put(SignTable.time,System.currentTimeMillis());
		// replace inserts or overwrites by adid, so starting the same ad again resets it to
		// pending with a new time.
		db.replace(SignTable.TB_NAME, null, values);
		mSignHelper.close();
		db.close();
	}
	
	/**
	 * in Signzip start boradcast receiver
	 */
	public void GetSignChecks() {
		SQLiteDatabase db = mSignHelper.getWritableDatabase();
		String[] whereArgs = { "0" };
		// Rows come newest first. On an empty result, moveToFirst leaves the cursor after last and
		// the loop does nothing.
		Cursor c = db.query(SignTable.TB_NAME, null, SignTable.type + "=?", whereArgs, null, null,SignTable.time+" DESC");
		int adidIndex = c.getColumnIndexOrThrow(SignTable.adid);
		int timeIndex = c.getColumnIndexOrThrow(SignTable.time);
		int urlIndex = c.getColumnIndexOrThrow(SignTable.url);
		int positionIndex = c.getColumnIndexOrThrow(SignTable.position);
		int sortIndex = c.getColumnIndexOrThrow(SignTable.sort);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String url = c.getString(urlIndex);
			String time = c.getString(timeIndex);
			String position = c.getString(positionIndex);
			String sort = c.getString(sortIndex);
			String adid = c.getString(adidIndex);
			Until.Log("签到id" + adid);
			Uri uri = Uri.parse(url);
			String pkgname = uri.getQueryParameter("pkgname");
			String signtimes = uri.getQueryParameter("signtimes");
			String process_name  = uri.getQueryParameter("process_name");
			// without a try time the default of checktime, 30 seconds
			if (signtimes == null || signtimes.equals("")) {
				signtimes = "30";
			}
		    // Example: signtimes 30 and a stored time of 1000000 ms make the row due once the
		    // clock passes 1030000 ms. Before that the row is skipped this round and stays
		    // pending.
		    if (System.currentTimeMillis()-Long.valueOf(signtimes)*1000 > Long.valueOf(time)) {
		    	ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
				// A running process matches by package name or by the url's process_name. The
				// first match sends one broadcast and ends the scan, so each due row is broadcast
				// at most once per call.
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).processName.equals(pkgname)||(!process_name.equals("")&list.get(j).processName.equals(process_name))) {
						Intent intent1 = new Intent();
						// The row keeps type 0 until CheckFinishSign runs, so it is broadcast
						// again on later polls.
						intent1.setAction(Config.signapks);
						intent1.putExtra("url", url);
						intent1.putExtra("adid", adid);
						intent1.putExtra("position", position);
						intent1.putExtra("sort", sort);
						con.sendBroadcast(intent1);
						Until.Log("进程找到" + adid);
						break;
					}
				}
		    }
		
			c.moveToNext();
		}
		c.close();
		mSignHelper.close();
		db.close();
	}
	
	/**
	 * checking success
	 * @param adid
	 */
	public void CheckFinishSign(String adid) {
		Until.Log("签到完成"+adid);
		SQLiteDatabase db = mSignHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		// Type 1 takes the row out of GetSignChecks' query; an adid with no row updates nothing.
		values.put(SignTable.type, "1");
		String[] whereArgs = { adid};
		db.update(SignTable.TB_NAME, values, SignTable.adid+"=?", whereArgs);
		mSignHelper.close();
		db.close();
	}
	
	/**
	 * write log to sqlit
	 * @param url
	 */
	public void StartDown(String url) {
		Uri uri = Uri.parse(url);
		String appname = uri.getQueryParameter("appname");
		String pkgname = uri.getQueryParameter("pkgname");
		String pgmd5 = uri.getQueryParameter("pgmd5");
		String adid = uri.getQueryParameter("adid");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put(LogTable.adid, adid);
		// Rows from this path are tagged with Config.type_jingling, while InstallOther and
		// completeJFQPoints pass their own type.
		values.put(LogTable.type, Config.type_jingling);
		values.put(LogTable.appName, appname);
		values.put(LogTable.pkgName, pkgname);
		values.put(LogTable.pkgMD5, pgmd5);
		values.put(LogTable.url, url);
		// The row starts at LOG_DOWN; DownFinish later moves it on by adid.
		values.put(LogTable.status, LogTable.LOG_DOWN);
		values.put(LogTable.createtime, System.currentTimeMillis());
		db.replace(LogTable.TB_NAME, null, values);
		dbHelper.close();
		db.close();
	}
	
	/**
	 * other platform ad download success and write log to sqlit
	 * @param type
	 * @param pkgName
	 */
	public void InstallOther(String type,String pkgName){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		// The current time in milliseconds serves as the adid, so two calls within the same
		// millisecond replace one row with the other.
		values.put(LogTable.adid, System.currentTimeMillis());
		values.put(LogTable.type, type);
		values.put(LogTable.pkgName, pkgName);
		// The row is recorded as already downloaded and stores no url.
		values.put(LogTable.status, LogTable.LOG_DOWNFINISH);
		values.put(LogTable.createtime, System.currentTimeMillis());
		db.replace(LogTable.TB_NAME, null, values);
		dbHelper.close();
		db.close();
	}
	
	/**
	 * download finish
	 * @param url
	 */
	public void DownFinish(String url) {
		String adid = Uri.parse(url).getQueryParameter("adid");
		// A url without an adid parameter changes nothing.
		if(adid!=null){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.clear();
			values.put(LogTable.status, LogTable.LOG_DOWNFINISH);
			String[] whereArgs = { adid };
			db.update(LogTable.TB_NAME, values, LogTable.adid + "=? ", whereArgs);
			dbHelper.close();
			db.close();
		}
	}
	
	/**
	 * install finish
	 * @param pkgName
	 * @return
	 */
	public boolean InstallFinish(String pkgName) {
		boolean flag = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		// Every row with this package name moves to LOG_CHECKING. createtime is reset so that the
		// GetChecks wait counts from the install, not from the download.
		values.put(LogTable.status, LogTable.LOG_CHECKING);
		values.put(LogTable.createtime, System.currentTimeMillis());
		String[] whereArgs = {pkgName};
		db.update(LogTable.TB_NAME, values, LogTable.pkgName+"=?", whereArgs);
		dbHelper.close();
		db.close();
		Until nu = new Until(con);
		// The update has already run by this point, so a false result for an unavailable package
		// still leaves its rows in LOG_CHECKING.
		if(nu.isApkAvailable(pkgName)){
		  nu.startPackage(pkgName);
		}else{
			flag = false;
		}
		return flag;
	}
	
	/**
	 * check when install
	 * @param pkgname
	 * @param type
	 * @return
	 */
	public boolean checktype(String pkgname,String type){
		boolean ischeck = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Returns true when at least one row has this package name and status. The type argument
		// is compared with the status column, not the type column.
		Cursor c = db.query(LogTable.TB_NAME, null, LogTable.pkgName + " =? and " +LogTable.status +" =? ", new String[] { pkgname,type }, null,null, null);
		if (c != null && c.moveToFirst()) {
			ischeck = true;
		}
		c.close();
		dbHelper.close();
		db.close();
		return ischeck;
	}
	
	/**
	 * checking success
	 * @param url
	 */
	public void CheckFinish(String url) {
		String adid = Uri.parse(url).getQueryParameter("adid");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		// LOG_REDAY makes the row eligible for sendLogs, the next step.
		values.put(LogTable.status, LogTable.LOG_REDAY);
		String[] whereArgs = { adid};
		db.update(LogTable.TB_NAME, values, LogTable.adid+"=?", whereArgs);
		dbHelper.close();
		db.close();
	}
	
	/**
	 * read url by condition
	 * @param condition
	 * @return
	 */
	public String readUrlByCondition(LinkedHashMap condition) {
		// Keys are column names and values are the required values, joined with AND in the map's
		// insertion order. The map must hold at least one entry.
		Iterator<String> it = condition.keySet().iterator();
		String key = "";
		String value = "";
		String where = "";
		ArrayList<String> list = new ArrayList<String>();
		while (it.hasNext()) {
			key = it.next();
			value = (String) condition.get(key);
			list.add(value);
			where = where + " " + key + "=? AND";
		}
		where = where.substring(0, where.length() - 3);
		String[] whereArgs = list.toArray(new String[list.size()]);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.query(LogTable.TB_NAME, null, where, whereArgs, null,
				null, null);
		String url = null;
		// Only the first matching row's url is returned, in no set order; null when nothing
		// matches.
		if (c.moveToFirst()) {
			int urlIndex = c.getColumnIndexOrThrow(LogTable.url);
			url = c.getString(urlIndex);
		}
		c.close();
		dbHelper.close();
		db.close();
		return url;
	}
	
	public void GetChecks() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only rows that InstallFinish put into LOG_CHECKING are polled.
		String[] whereArgs = { LogTable.LOG_CHECKING };
		Cursor c = db.query(LogTable.TB_NAME, null, LogTable.status + "=?",whereArgs, null, null, LogTable.createtime+" DESC");
		int timeIndex = c.getColumnIndexOrThrow(LogTable.createtime);
		int urlIndex = c.getColumnIndexOrThrow(LogTable.url);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String url = c.getString(urlIndex);
			String time = c.getString(timeIndex);
			Uri uri = Uri.parse(url);
			String pkgname = uri.getQueryParameter("pkgname");
			String signtimes = uri.getQueryParameter("signtimes");
			String process_name  = uri.getQueryParameter("process_name");
			// without a try time the default of checktime, 30 seconds
			if (signtimes == null || signtimes.equals("")) {
				signtimes = "30";
			}
		    // Uses the same wait rule as GetSignChecks, counted from the createtime set by
		    // InstallFinish, with a 30-second default.
		    if (System.currentTimeMillis()-Long.valueOf(signtimes)*1000 > Long.valueOf(time)) {
		    	ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).processName.equals(pkgname)||(!process_name.equals("")&list.get(j).processName.equals(process_name))) {
						Intent intent1 = new Intent();
						// Only the url is sent. The row stays in LOG_CHECKING here, so it is
						// broadcast again on each later poll until its status changes.
						intent1.setAction(Config.checkboradcast);
						intent1.putExtra("url", url);
						con.sendBroadcast(intent1);
						break;
					}
				}
		    }
		
			c.moveToNext();
		}
		c.close();
		dbHelper.close();
		db.close();
	}
	
	public void GetPoints() {
	}
	
	/**
	 * complete the task
	 * @param type
	 * @param points
	 */
	public void completeJFQPoints(String type,int points) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		// As in InstallOther, the millisecond clock serves as the adid.
		values.put(LogTable.adid, System.currentTimeMillis());
		values.put(LogTable.type, type);
		// The pkgName field holds type, points and a second-resolution timestamp joined by dashes.
		// For example, type x with 50 points gives x-50- followed by the yyyyMMddHHmmss time.
		values.put(LogTable.pkgName, type+"-"+points+"-"+Until.getSysDate("yyyyMMddHHmmss"));
		// The reward skips every check and goes straight to LOG_REDAY, so the next sendLogs posts
		// it.
		values.put(LogTable.status, LogTable.LOG_REDAY);
		values.put(LogTable.point, points);
		values.put(LogTable.createtime, System.currentTimeMillis());
		db.replace(LogTable.TB_NAME, null, values);
		dbHelper.close();
		db.close();
		// A toast failure is only printed; the row has already been saved by then.
		try {
			Toast.makeText(con,"获得"+getchannel(type)+"共" + points+ "积分，体验一分钟后到帐.", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps each of nine Config type constants to its own display label; any other type yields an
	 * empty string. type must not be null.
	 */
	public String getchannel(String type) {
		String str = "";
		if (type.equals(Config.type_yinggao)) {
			str = "专区1";
		}else if(type.equals(Config.type_youmi)) {
			str = "专区2";
		}else if(type.equals(Config.type_adview)) {
			str =  "专区3";
		}else if(type.equals(Config.type_qumi)) {
			str =  "专区4";
		}else if(type.equals(Config.type_yeguo)) {
			str =  "专区5";
		}else if(type.equals(Config.type_juzi)) {
			str =  "专区6";
		}else if(type.equals(Config.type_limei)) {
			str =  "专区7";
		}else if(type.equals(Config.type_anwo)) {
			str =  "专区8";
		}else if(type.equals(Config.type_dianle)) {
			str =  "专区9";
		}
		return str;
	}
	
	public void sendLogs(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] whereArgs = { LogTable.LOG_REDAY };
		// Selects all rows in LOG_REDAY, in no set order.
		Cursor c = db.query(LogTable.TB_NAME, null, LogTable.status + "=?", whereArgs, null, null,null);
		int adIdIndex = c.getColumnIndexOrThrow(LogTable.adid);
		int pkgnameIndex = c.getColumnIndexOrThrow(LogTable.pkgName);
		int typeIndex = c.getColumnIndexOrThrow(LogTable.type);
		int pointIndex = c.getColumnIndexOrThrow(LogTable.point);
		int createTimeIndex = c.getColumnIndexOrThrow(LogTable.createtime);
		
		String logs = "";
		// One map is reused for every row. Each put overwrites the same six keys, so the key
		// order, and with it the line layout, stays the same for all rows.
		LinkedHashMap<String,String> log_query = new LinkedHashMap<String,String>();
		ArrayList logIds = new ArrayList();
		
		c.moveToFirst();
		while (!c.isAfterLast()) {
			log_query.put("adid", c.getString(adIdIndex));
			log_query.put("action", "install");
			log_query.put("type", c.getString(typeIndex));
			log_query.put("points", c.getString(pointIndex));
			log_query.put("pkgName", c.getString(pkgnameIndex));
			log_query.put("time", c.getString(createTimeIndex));
			// Each row becomes one query-style line from NetWork.getUrlFromHash, ended by CRLF,
			// and all lines go out in a single post.
			logs += NetWork.getUrlFromHash("", log_query)+"\r\n";
			logIds.add(c.getString(adIdIndex));
			c.moveToNext();
		}
		// Rows move to LOG_FINISH only when the post succeeds. If nothing was read or the post
		// fails, they stay in LOG_REDAY and are sent again on the next call.
		if(logs.length()>0&&postLogs(logs)) {
			Iterator logIterator = logIds.iterator();
			while (logIterator.hasNext()) {
				String logid = (String) logIterator.next();
				ContentValues values = new ContentValues();
				values.clear();
				values.put(LogTable.status, LogTable.LOG_FINISH);
				String[] whereArgs2 = { logid };
				db.update(LogTable.TB_NAME, values, LogTable.adid + "=?", whereArgs2);
			}
		}

		c.close();
		dbHelper.close();
		db.close();
	}
	/**
	 * Encrypts the batch with Des2, using the user's key and a fixed literal, then posts it as a
	 * UTF-8 form along with the user id and sid. Returns true only for an HTTP 200 answer, and
	 * false on any other status or any exception.
	 */
	private boolean postLogs(String logs){
		UserInfo user = new UserInfo(con);
		HttpPost httpRequest = new HttpPost("http://app.example/client/log");
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		byte[] encrypt = null;
		try {
			encrypt = Des2.encode(user.getUserKey(),"12345678", logs.getBytes());
		} catch (Exception e1) {
			e1.printStackTrace();
			// unsent: the logs stay for the next upload
			return false;
		}
		// The encrypted bytes are turned into a String with the platform default charset before
		// form encoding.
		String logs1 = new String(encrypt);
		params.add(new BasicNameValuePair("logs", logs1));
		params.add(new BasicNameValuePair("userid", user.getUserId())); 
		params.add(new BasicNameValuePair("sid", user.getSid())); 
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
    // 检查时间
	public void checktime(String url,Context context) {
		Uri uri = Uri.parse(url);
		String signtimes = uri.getQueryParameter("signtimes");
		String id = uri.getQueryParameter("adid");
		int time = 30000;
		if (signtimes!=null&&!signtimes.equals("")) {
			time = Integer.valueOf(signtimes)*1000;
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("url", url);
		// With the adid as request code, each ad gets its own pending broadcast. A second call for
		// the same adid reuses it, and the new alarm replaces the earlier one.
		PendingIntent sender = PendingIntent.getBroadcast(context,Integer.valueOf(id), intent, 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock milliseconds and wakes the device when the time comes.
		alarm.set(AlarmManager.RTC_WAKEUP,(System.currentTimeMillis() + time), sender);
	}
	
	/**
	 * 处理新安装的应用
	 * 
	 * @param intent
	 */
	public void DoInstall(Context context, Intent intent) {
		// Only ACTION_PACKAGE_ADDED is handled; any other action returns without effect.
		final String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
		    String packageName = intent.getData().getSchemeSpecificPart();
			// A non-empty Config.last sends the install down the other-platform path: it is logged
			// and stored through InstallOther under that type, and the lookups below are skipped.
			if(Config.last!="") {
				Until.writelog(context,"an", packageName);
				DbUntil dbUntil = new DbUntil(context);
				dbUntil.InstallOther(Config.last, packageName);
			}else {
				LinkedHashMap<String, String> condition = new LinkedHashMap<String, String>();
				condition.put(LogTable.pkgName, packageName);
				// url1 shows whether any row exists for the package. The second lookup adds the
				// status to the same map and finds only rows in LOG_DOWNFINISH.
				String url1 = this.readUrlByCondition(condition);
				condition.put(LogTable.status, LogTable.LOG_DOWNFINISH);
				String url = this.readUrlByCondition(condition);
				// When a downloaded row exists, InstallFinish moves it to checking and launches
				// the app. The toast and alarm follow only if the app was available.
				if (url!=null&&url.length()>0) {
					if (this.InstallFinish(packageName)) {
						Uri uri = Uri.parse(url);
						String times = uri.getQueryParameter("signtimes");
						String appname = uri.getQueryParameter("appname");
						// A missing parameter, or the literal text null, skips the toast and the
						// alarm.
						if (times!=null&&!times.equals("null")) {
							Toast.makeText(context, "["+appname+"]体验" + times + "秒后获取安装奖励", Toast.LENGTH_LONG).show();
							DbUntil dbUntil = new DbUntil(context);
							dbUntil.checktime(url,con);
						}
					}
				}else if(url1==null||url1.length()==0){
					Until.writelog(context,"an", packageName);
					PaseReq.get(context,packageName, null);
				}
			}
		}
	}
}
