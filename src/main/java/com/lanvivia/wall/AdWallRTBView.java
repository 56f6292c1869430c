/*
 * Builds the query strings for the ad server and sends click, download, install, open and
 * impression reports, each on its own new thread. It also launches AdWallRTBActivity as either a
 * lottery wall or a point wall. initApplyBean fills the inherited applyAdBean and retAdBean with
 * app and device details, so it has to run before getRequestInfo reads them. Handler messages are
 * passed on to the inherited onAdListener. WALL_TYPE, userId and the singleton are static, so
 * every instance shares them.
 */
package com.lanvivia.wall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.Toast;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.RequestParams;
import com.lanvivia.lottery.interfaces.ConnectionInterFace;
import com.lanvivia.wall.bean.AdsBean;
import com.lanvivia.wall.bean.ApplyAdBean;
import com.lanvivia.wall.bean.DownAppInfo;
import com.lanvivia.wall.bean.RetAdInfo;
import com.lanvivia.wall.utils.AppInstallHelper;
import com.lanvivia.wall.utils.DownloadService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AdWallRTBView extends BaseAdWallView {

	/**
	 * WALL_TYPE starts as POINTWALL_TYPE, so requestLotteryWall is refused with a toast until
	 * setWallTypeDefault switches it to DEFAULT_TYPE.
	 */
	public static final int POINTWALL_TYPE = 2;
	public static final int LOTTERYWALL_TYPE = 1;
	public static final int DEFAULT_TYPE = 0;
	public static int WALL_TYPE = 2;
	private Context context = null;
	private String clsName = null;
	/**
	 * Created lazily by getInstance and kept with the context from the first call.
	 */
	private static  AdWallRTBView mInstance = null;
	/**
	 * Static user id read by getUserId. The request strings use applyAdBean's user id instead.
	 */
	private static String userId = "" ;
	/**
	 * Holds only the last-ad value (wpoi) and is the source of the la parameter.
	 */
	private RetAdInfo retAdBean ;

	public AdWallRTBView(Context context) {
		this.context = context;
	}

	/**
	 * Values are appended without URL-encoding. Only devType and devBrand arrive already encoded
	 * from initApplyBean. Both beans must be non-null.
	 */
	private String getApplyInfoContent(ApplyAdBean applyAdBean, RetAdInfo retAdBean) {
		StringBuilder  builder = new StringBuilder();
		builder.append("wact=").append(applyAdBean.getAdWact());
		builder.append("&awpti=").append(applyAdBean.getAdWallPositionId());
		builder.append("&bi=").append(applyAdBean.getBundleId());
		builder.append("&an=").append(applyAdBean.getAppName());
		builder.append("&aid=").append(applyAdBean.getAppId());
		builder.append("&sv=").append(applyAdBean.getSdkVer());
		builder.append("&sy=").append("0");
		builder.append("&ov=").append(applyAdBean.getSystem());
		builder.append("&st=").append(applyAdBean.getSdkType());
		builder.append("&as=").append(applyAdBean.getAdSize());
		builder.append("&ac=").append(applyAdBean.getAdCount());
		builder.append("&tm=").append(applyAdBean.getIsTestMode());
		builder.append("&se=").append(applyAdBean.getService());
		builder.append("&ti=").append(applyAdBean.getTime());
		builder.append("&ud=").append(applyAdBean.getUuid());
		builder.append("&to=").append(applyAdBean.getToken());
		builder.append("&re=").append(applyAdBean.getResolution());
		builder.append("&ro=").append(applyAdBean.getRoute());
		builder.append("&dt=").append(applyAdBean.getDevType());
		builder.append("&db=").append(applyAdBean.getDevBrand());
		builder.append("&lat=").append(applyAdBean.getLatitude());
		builder.append("&lon=").append(applyAdBean.getLongitude());
		builder.append("&nt=").append(applyAdBean.getNetType());
		builder.append("&ap=").append(applyAdBean.getAdPosit());
		builder.append("&la=").append(retAdBean.getLastAd());
		builder.append("&du=").append(applyAdBean.getDevUse());
		builder.append("&userId=").append(applyAdBean.getUserId());
		
		return builder.toString();
	}

	/**
	 * Returns an empty string when either bean is null. Otherwise it first stamps the caller's
	 * applyAdBean with the current time in seconds, so ti and the to token appended below are
	 * based on that refreshed bean.
	 */
	public static String getContent(AdsBean adsBean,
			ApplyAdBean applyAdBean, String adis, String adis2, String packageNames) {

		StringBuilder builder = new StringBuilder();
		if (adsBean != null && applyAdBean != null) {
			long nowTime = System.currentTimeMillis() / 1000;
			applyAdBean.setTime(nowTime);

			String dpn = "&dpn="+adsBean.getdPackageName().trim();

			// With adis null, the ids come from this single ad and dpn is kept. With a batch
			// string, adis2 is used as passed and dpn is dropped.
			if(adis == null){
				adis = adsBean.getIdAd();
				adis2 = adsBean.getAdInfo();
			}else{
				dpn = "";
			}

			builder.append("adi=").append(adis);
			builder.append("&ai=").append(adis2);
			builder.append("&bi=").append(applyAdBean.getBundleId());
			builder.append("&sv=").append(applyAdBean.getSdkVer());
			builder.append("&aid=").append(applyAdBean.getAppId());
			builder.append("&sy=").append("0");
			builder.append("&ov=").append(applyAdBean.getSystem());
			builder.append(""+dpn);
			builder.append("&st=").append(applyAdBean.getSdkType());
			builder.append("&as=").append(applyAdBean.getAdSize());
			builder.append("&tm=").append(applyAdBean.getIsTestMode());
			builder.append("&ro=").append(applyAdBean.getRoute());
			builder.append("&se=").append(applyAdBean.getService());
			builder.append("&ud=").append(applyAdBean.getUuid());
			builder.append("&ti=").append(applyAdBean.getTime());
			builder.append("&to=").append(getMd5Token(applyAdBean));
			builder.append("&userId=").append(applyAdBean.getUserId());
			builder.append("&hi=").append(packageNames);
		}
		return builder.toString();
	}


	/**
	 * Any context passed after the first call is ignored.
	 */
	public static AdWallRTBView getInstance(Context context){
		if( mInstance == null){
			mInstance = new AdWallRTBView(context);
		}
		return mInstance;
	}

	public static void queryLastPrize(Context context,
			String AppId, ConnectionInterFace cif) {

		RequestParams.requestLastPrize(context, AppId, cif);
	}

	/**
	 * dap_type 1 reports a download start, 2 a completed download, 3 an install and 4 an app open.
	 * Any other value leaves act as an empty string.
	 */
	public static void reportAppDownload(Context context,
			int dap_type, AdsBean adsBean, ApplyAdBean applyAdBean, String adis, String adis2) {

		if( adsBean == null || applyAdBean == null){
			return;
		}
		String act = "";
		switch (dap_type) {
		case 1:
			act = AppUtil.reportDownloadStartUrl;
			break;
		case 2:
			act = AppUtil.reportDownloadCompleteUrl;
			break;
		case 3:
			act = AppUtil.reportInstallUrl;
			break;
		case 4:
			act = AppUtil.reportOpenUrl;
			break;
		default:
			break;
		}
		new Thread(new AdRequestTask(getContent(adsBean, applyAdBean, adis,adis2, ""), act,
				false)).start();
	}

	/**
	 * An empty or null ad link shows a toast and reports nothing. Otherwise the click report
	 * starts before any download.
	 */
	public static void reportClick(Context context, AdsBean adsBean,
			 ApplyAdBean applyAdBean, String adis, String adis2) {
		
		if( adsBean == null || applyAdBean == null){
			return;
		}
		
		if(adsBean.getAdLink()==null || "".equals(adsBean.getAdLink())){
			Toast.makeText(context, "下载地址不正确!", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new AdRequestTask(getContent(adsBean, applyAdBean, adis, adis2, ""), AppUtil.reportClickUrl,
				false)).start();
		
	
		
		// For adAct 1 or 2, the beans are saved under the trimmed package name and DownloadService
		// is started with the link, bean, icon and a DownAppInfo of status 0. Other adAct values
		// only report the click.
		switch (adsBean.getAdAct()) {
		case 1:
		case 2:

			DownAppInfo dainfo = new DownAppInfo();
			AppInstallHelper.saveAdsBean(adsBean.getdPackageName().trim(), adsBean);
			AppInstallHelper.saveApplyAdBean(adsBean.getdPackageName().trim(), applyAdBean);
			Intent intent = new Intent();
			intent.setClass(context, DownloadService.class);
			intent.putExtra("adview_url", adsBean.getAdLink());
			intent.putExtra("applyAdBean", applyAdBean);
			intent.putExtra("appId", applyAdBean.getAppId());
			dainfo.setAdsBean(adsBean);
			dainfo.setBundleId(adsBean.getdPackageName().trim());
			dainfo.setStatus(0);
			dainfo.setAppName(adsBean.getdAppName());
			intent.putExtra("appicon", adsBean.getdAppIcon());
			intent.putExtra("dAppInfo", dainfo);
			context.startService(intent);
			break;
		default:
			break;
		}
	}

	public static void reportImpression(AdsBean adsBean,
			ApplyAdBean applyAdBean, String adis, String adis2, String packageNames) {

		if( adsBean == null){
			return;
		}
		new Thread(new AdRequestTask(getContent(adsBean, applyAdBean, adis, adis2,packageNames), AppUtil.reportImpressionUrl,
				false)).start();
	}

	public ApplyAdBean getApplyAdBean() {
		return applyAdBean;
	}

	/**
	 * Requires initApplyBean to have run. Otherwise both beans are null.
	 */
	public String getRequestInfo() {
		return getApplyInfoContent(applyAdBean, retAdBean);
	}
	
	public String getUserId() {
		return userId;
	}

	/**
	 * What 0 expects obj to be Object[]{List<AdsBean>, ApplyAdBean}, with arg1 passed on as the
	 * listener's tag, where 0 means the last page. What 1 carries the error text in the first
	 * element.
	 */
	@Override
	public void handlerMsgs(Message msg) {
		String erString = "";
		Object[] objs;
		switch (msg.what) {

		// ads received
		case 0:
			objs = (Object[]) msg.obj;
			if (objs == null) {
				notifyMsg(1, 0, "OBJ IS NULL");
			}
			if (onAdListener != null) {
				onAdListener.onReceivedAd((List<AdsBean>)objs[0], msg.arg1, (ApplyAdBean)objs[1]);
			}
			break;
		// request failed
		case 1:
			try{
				objs = (Object[]) msg.obj;
				// String.valueOf turns a null element into the text "null", so only an empty
				// string is replaced by UNKNOW_ERROR. If the cast fails, erString stays empty, and
				// the finally block still notifies the listener with it.
				erString = String.valueOf(objs[0]);

				if (erString == null || erString.equals("")) {
					erString = "UNKNOW_ERROR";
				}
			}catch(Exception e){

			}finally{
				if (onAdListener != null) {

					onAdListener.onReceivedFailedAd(this, erString);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces both beans on every call. The time is in seconds.
	 */
	public void initApplyBean(final String appID,  int sdkType, int adview_wpti,
			int advie_wact,String wpoi , String userIds){
		applyAdBean = new ApplyAdBean();
		retAdBean = new RetAdInfo();
		long nowTime = System.currentTimeMillis() / 1000;
		applyAdBean.setAdWact(advie_wact);
		applyAdBean.setAdWallPositionId(adview_wpti);
		applyAdBean.setBundleId(context.getPackageName());
		applyAdBean.setAppName(AppUtil.getAppName(context));
		applyAdBean.setAppId(appID);
		applyAdBean.setAppVer(AppUtil.getAppVersion(context));
		applyAdBean.setSdkVer(AppUtil.sdkVersion);
		applyAdBean.setSystem(AppUtil.getSystemVersion());
		applyAdBean.setSdkType(sdkType);
		applyAdBean.setAdSize("720x112");
		applyAdBean.setIsTestMode(isTestMode ? 1 : 0);
		applyAdBean.setService(AppUtil.getServiceProvider(context));
		applyAdBean.setTime(nowTime);
		applyAdBean.setUuid(AppUtil.getUuid(context));
		// The token is computed from the bean as filled up to here. Route, device, network and
		// user fields are set after it.
		applyAdBean.setToken(getMd5Token(applyAdBean));
		applyAdBean.setResolution(null);
		applyAdBean.setRoute(2);
		// UTF-8 is always supported in Java, so the catch is not reached in practice. If it were,
		// devType would stay unset.
		try {
			applyAdBean.setDevType(URLEncoder.encode(AppUtil.getDevType(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		try {
			applyAdBean.setDevBrand(URLEncoder.encode(AppUtil.getDevBrand(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		applyAdBean.setNetType(AppUtil.getNetType(context));
		applyAdBean.setAdPosit(null);
		retAdBean.setLastAd(wpoi);
		applyAdBean.setDevUse(AppUtil.getDevUse(context));
		// A null userIds leaves the user id unset on the new bean.
		if( userIds != null){
			applyAdBean.setUserId(userIds);
		}
	}
	
	/**
	 * Arguments are passed through in order, so apply_adcount becomes the wall position id,
	 * adsposid becomes wact and lolasjjao becomes the last-ad value.
	 */
	public void initRequestInfo(final String adsID, int adsType,int apply_adcount, int adsposid,String lolasjjao,String userId) {
		initApplyBean(adsID, adsType, apply_adcount, adsposid, lolasjjao,userId);
	}

	public void requestLotteryWall(String appId, boolean testMode) {
		requestLotteryWall(appId, testMode, 3);
	}

	/**
	 * The two-argument overloads use theme 3. A lottery wall sends sdkType 3 and a point wall
	 * sends 2. clsName may be null if setListenerName was never called.
	 */
	public void requestLotteryWall(String appId, boolean testMode, int theme) {
		
		if( !( WALL_TYPE == DEFAULT_TYPE || WALL_TYPE == LOTTERYWALL_TYPE)){			
			Toast.makeText(context, "该SDK不支持彩票墙业务", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent(context, AdWallRTBActivity.class);
		intent.putExtra("sdkType", 3);
		intent.putExtra("appId", appId);
		intent.putExtra("tm", testMode);
		intent.putExtra("theme", theme);
		intent.putExtra("clsName", clsName);
		context.startActivity(intent);
		 
	}

	public void requestPointWall(String appId, boolean testMode) {
		requestPointWall(appId, testMode, 3);
	}

	public void requestPointWall(String appId, boolean testMode, int theme) {
		
		if( !( WALL_TYPE == DEFAULT_TYPE || WALL_TYPE == POINTWALL_TYPE)){			
			Toast.makeText(context, "该SDK不支持积分墙业务", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent(context, AdWallRTBActivity.class);
		intent.putExtra("sdkType", 2);
		intent.putExtra("appId", appId);
		intent.putExtra("tm", testMode);
		intent.putExtra("theme", theme);
		intent.putExtra("clsName", clsName);
		context.startActivity(intent);
		 
	}

	// setDispalyTotalPoint
	public void setDispalyTotalPoint(boolean whether) {

		// Stored in the private "dev" preferences under isDisplayGold. commit writes
		// synchronously.
		SharedPreferences sp = context.getSharedPreferences("dev", Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isDisplayGold",whether);
		edit.commit();
	}

	/**
	 * A null class is ignored. Otherwise its fully qualified name is stored.
	 */
	public void setListenerName(@SuppressWarnings("rawtypes") Class clsname) {

		if (clsname != null) {
			setListenerName(clsname.getName());
		}
	}

	public void setListenerName(String clsname) {

		clsName = clsname;
	}

	/**
	 * Sets a static flag in AppUtil, so it affects all users of that class.
	 */
	public void setLogMode(boolean bool) {
		AppUtil.logMode = bool;
	}
	
	/**
	 * WALL_TYPE is static, so this unlocks both wall types for every instance.
	 */
	public void setWallTypeDefault (){
		WALL_TYPE = DEFAULT_TYPE ;
	}

	public static void setUserId(String userId) {
		AdWallRTBView.userId = userId;
	}
}
