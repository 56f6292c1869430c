/*
 * Builds the device registration request and reads the login reply into stored user fields. get
 * collects the handset IMEI and IMSI and encodes both with Des2, then adds the build brand and
 * model, the jl_channel meta-data value, a CPU serial read from /proc/cpuinfo, and a value that
 * Until.getzip takes from the installed package file. It hands all of these to the inherited
 * GetJson together with the Handler. getStatus reads a reply string and copies the session and
 * user fields into UserInfo.
 */
package com.vellano.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.vellano.data.UserInfo;
import com.vellano.until.Des2;
import com.vellano.until.Until;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends ConnectionUntil {

	public static void get(Context pContext, Handler pHandler) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		Until vUntil = new Until(pContext);
		String imei = vUntil.getIMEI();
		String imsi = vUntil.getIMSI();
		try{
			// Both identifiers go through the same Des2.encode call with the same two string
			// arguments, and the bytes become a String in the platform default charset. The catch
			// only logs, so a value whose encoding did not complete keeps its raw form.
			byte[] b1 = Des2.encode("zhijianjingling", "12345678", imei.getBytes());
			imei = new String(b1);
			byte[] b2 = Des2.encode("zhijianjingling", "12345678", imsi.getBytes());
			imsi = new String(b2);
		}catch(Exception e){
			e.printStackTrace();		
		}
		vMap.add(new BasicNameValuePair("imei", imei));
		vMap.add(new BasicNameValuePair("imsi", imsi));
		vMap.add(new BasicNameValuePair("type", "reg"));
		vMap.add(new BasicNameValuePair("brand", Build.BRAND));
		vMap.add(new BasicNameValuePair("model", Build.MODEL));
		// mk carries whatever Until.getMetaData returns for the application meta-data key
		// jl_channel.
		vMap.add(new BasicNameValuePair("mk", vUntil.getMetaData("jl_channel")));
		vMap.add(new BasicNameValuePair("cpu", getCPUSerial()));
		
        PackageManager manager = pContext.getPackageManager();
        ApplicationInfo appinfo;
        // src and fromid start empty, so if the package lookup fails, fromid is still added and
        // sent as an empty string.
        String src = "",  fromid = "";
        try {
	        appinfo = manager.getApplicationInfo(pContext.getPackageName(), 0);
	        src = appinfo.sourceDir;  
	        fromid = vUntil.getzip(src);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		vMap.add(new BasicNameValuePair("fromid", fromid));
		
		// The request goes to login_jll with 0 and false, and the reply is handled through
		// pHandler.
		GetJson(pContext, "login_jll", 0, vMap, false, pHandler);
	}

	/**
	 * Scans at most 99 lines of /proc/cpuinfo for the first one containing Serial and returns the
	 * trimmed text after its first colon, for example "Serial : 00ab12" gives "00ab12". The
	 * sixteen-zero default is returned if no such line appears, the stream ends, or an IOException
	 * is raised. A matching line with no colon gives index -1 + 1 = 0, so the whole trimmed line
	 * is returned.
	 */
	public static String getCPUSerial(){

		String cpuAddress = "0000000000000000";
		try{
            //读取CPU信息
			Process pp=Runtime.getRuntime().exec("cat /proc/cpuinfo"); 
			InputStreamReader ir=new InputStreamReader(pp.getInputStream());
			LineNumberReader input=new LineNumberReader(ir);

			//查找CPU序列号
			for (int i=1;i<100;i++)  
			{
				String str=input.readLine();
				if (str != null)
				{
					//查找到序列号所在行
					if (str.indexOf("Serial")>-1)
					{
						//提取序列号
						String strCPU=str.substring(str.indexOf(":")+1,
								str.length());
						//去空格
						cpuAddress=strCPU.trim();
						break;
					}
				}
				else{
					//文件结尾
					break;
				}
			}
			// Reached after the loop stops on a match, at the end of the stream, or at the line
			// limit.
			input.close();
			pp.destroy();

		}catch(IOException ex){
			//赋予默认值
			ex.printStackTrace();
		}
		return cpuAddress;
	}

	/**
	 * Returns the server's status, or 0 for null, empty or malformed input. sid is stored whenever
	 * it is present, even when the status is 0 or less. The user object is read before the status
	 * check, so a reply without "user" throws, and the method returns 0 after sid has already been
	 * saved.
	 */
	public static int getStatus(Context pContext, String pJsonString) {
		if (null != pJsonString && 0 < pJsonString.length()) {
			try {
				UserInfo vUserInfo = new UserInfo(pContext);
				int vStatus;
				JSONObject vDate = new JSONObject(pJsonString);
				vStatus = vDate.getInt("status");
				
				if (!vDate.isNull("sid")) {
					vUserInfo.setSid(vDate.getString("sid"));
				}
				vDate = vDate.getJSONObject("user");
				if (0 < vStatus) {
					// The JSON keys are UserInfo's own field values, so key names follow UserInfo.
					// A setter runs only when its key is present and non-null.
					if (!vDate.isNull(vUserInfo.userId)) {
						vUserInfo.setUserId(vDate.getString(vUserInfo.userId));
					}
					if (!vDate.isNull(vUserInfo.userAlipay)) {
						vUserInfo.setUserAlipay(vDate.getString(vUserInfo.userAlipay));
					}
				    
					if (!vDate.isNull(vUserInfo.userKey)) {
						vUserInfo.setUserKey(vDate.getString(vUserInfo.userKey));
					}
					if (!vDate.isNull(vUserInfo.userNickName)) {
						vUserInfo.setUserNickName(vDate
								.getString(vUserInfo.userNickName));
					}
					if (!vDate.isNull(vUserInfo.userPhone)) {
						vUserInfo.setUserPhone(vDate.getString(vUserInfo.userPhone));
					}
					if (!vDate.isNull(vUserInfo.userQQ)) {
						vUserInfo.setUserQQ(vDate.getString(vUserInfo.userQQ));
					}
					if (!vDate.isNull(vUserInfo.usersigned)) {
						vUserInfo.setUsersigned(vDate.getString(vUserInfo.usersigned));
					}
					if (!vDate.isNull(vUserInfo.userTENPAY)) {
						vUserInfo.setUserTENPAY(vDate
								.getString(vUserInfo.userTENPAY));
					}
					if (!vDate.isNull(vUserInfo.newuser)) {
						vUserInfo.setNewuser(vDate.getString(vUserInfo.newuser));
					}
					if (!vDate.isNull(vUserInfo.newuser1)) {
						vUserInfo.setNewuser1(vDate.getString(vUserInfo.newuser1));
					}
					if (!vDate.isNull(vUserInfo.mima)) {
						vUserInfo.setUserMima(vDate
								.getString(vUserInfo.mima));
					}
					if (!vDate.isNull(vUserInfo.onedown)) {
						vUserInfo.setOnedown(vDate
								.getString(vUserInfo.onedown));
					}
					if (!vDate.isNull(vUserInfo.fivedown)) {
						vUserInfo.setFivedown(vDate
								.getString(vUserInfo.fivedown));
					}
					if (!vDate.isNull(vUserInfo.onetuijian)) {
						vUserInfo.setOnetuijian(vDate
								.getString(vUserInfo.onetuijian));
					}
					if (!vDate.isNull(vUserInfo.wanshan)) {
						vUserInfo.setWanshan(vDate.getString(vUserInfo.wanshan));
					}
				} 
				return vStatus;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
