package com.obnovex.appoffer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *
 * 该类继承WebViewClient，用来处理积分墙页面中的链接以及自定义的adwo://回调：
 * 1、"adwoCloseWall"：关闭墙页面。
 * 2、"adwoOpenURL"：参数为offerpos=动态位置id与opentype=0/1。
 * * *offerpos=动态位置id：如第一个免费app位置id=1，第二个免费app位置id=2，依此类推。
 * * *opentype=0时在后台线程中下载（只下载墙服务器上的地址），否则匹配已安装应用后展示。
 * 3、"adwoShowCountRequest"：在回调url后附加pid、mac、deviceid并请求，回调url须在墙服务器上。
 * 4、"adwoFetchSubmitAttributes"：将计费属性回传给H5。
 */
public class AppOfferWebViewClient extends WebViewClient {
	protected AppOfferWebViewClient(AppOfferActivity activity){
		this.activity = activity;
	}

	/**
	 * Owning activity; ChargeUrlTask reaches it through its owner reference to this client.
	 */
	final AppOfferActivity activity;

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// PageFinishedTask runs 1000 ms later on the static AppOfferActivity.handler, after this
		// callback has returned.
		AppOfferActivity.handler.postDelayed(new PageFinishedTask(this, url), 1000);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The feedback template is never loaded directly: the working copy newAndroidFeedback.html
		// under AppOfferUtil.basePath is deleted, then copyTemplate is called with the template as
		// source and that copy as target.
		if (url.contains("wall_template/AndroidFeedback.html")) {
			File file = new File(AppOfferUtil.basePath
					+ "wall_template/newAndroidFeedback.html");
			file.delete();
			activity.copyTemplate(AppOfferUtil.basePath
					+ "wall_template/AndroidFeedback.html", AppOfferUtil.basePath
					+ "wall_template/newAndroidFeedback.html");
			return true;
		} else if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
			if(url.endsWith(".mp3") || url.endsWith(".wav") || url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".mpeg") ){
				//如果是音频或视频链接，用其他应用打开
				AppOfferUtil.openMedia(activity, url);
				return true;
			}

			if(url.endsWith(".apk")){
				//apk链接在后台线程中处理
				new Thread(new ChargeUrlTask(this, url)).start();
				return true;
			}

			if(url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".png") || url.endsWith(".bmp") || url.endsWith(".jpg")){
				new Thread(new ImageDownloadTask(this, url)).start();
				return true;
			}

			// 其他链接在当前WebView中加载
			view.loadUrl(url);
			return true;
		} else if (url != null && url.startsWith("tel")) {
			// 拨打电话
			AppOfferUtil.callTel(activity, url);
			return true;
		} else if (url != null && url.startsWith("sms")) {
			// 发送短信
			AppOfferUtil.sendSms(activity, url);
			return true;
		} else if (url != null && url.startsWith("market")) {
			// 打开应用市场
			AppOfferUtil.openMarket(activity, url);
			return true;
		} else if (url != null && url.startsWith("mailto")) {
			// 电子邮件
			AppOfferUtil.sendMail(activity, url);
			return true;
		}else if (url != null && url.startsWith("adwo://")) {
			//截取字符串
			String command = url.substring(7);

			//分割type
			StringTokenizer st = new StringTokenizer(command,"`");
			String type = st.nextToken();
			// Command names match case-insensitively; an unknown type does nothing and is still
			// consumed by the return true below.
			if("adwoCloseWall".equalsIgnoreCase(type)){
				activity.finish();
			}else if("adwoOpenURL".equalsIgnoreCase(type)){
				//获取广告位id
				String id = st.nextToken();
				// Each value is the text after the first '='. Integer.decode also accepts forms
				// such as "0x2". A missing token or a non-numeric value throws, and nothing here
				// catches it.
				int offerPos = Integer.decode(id.substring(id.indexOf("=")+1));

				//打开方式
				String openTypeToken = st.nextToken();
				int openType = Integer.decode(openTypeToken.substring(openTypeToken.indexOf("=")+1));

				// The page's position value is used as-is as an index into the shared
				// AppOfferActivity.adItems list.
				AdItem adItem = AppOfferActivity.adItems.get(offerPos);
				if(openType == 0){
					//后台线程中下载
					String downUrl = st.nextToken();
					downUrl = downUrl.substring(downUrl.indexOf("=")+1);

					String appName = adItem.appName;
					String pgpk = adItem.packageName;
					String installPackage = adItem.installPackage;
					int downType = adItem.downType;
					String downLabel = adItem.downLabel;
					int mt = adItem.mt;
					// The download thread starts only if onServer accepts the URL; otherwise the
					// command is dropped without any reply.
					if (AppOfferUtil.onServer(downUrl)) {
						new Thread(new AdDownloadTask(this, appName, downUrl, pgpk, installPackage, downType, downLabel, mt, offerPos)).start();
					}
				}else{
					PackageManager packageManager = view.getContext().getPackageManager();
					List<ApplicationInfo> installedApps = packageManager
							.getInstalledApplications(0);
					List<ApplicationInfo> userInstalledApps = new ArrayList<ApplicationInfo>();
					// 移除系统内置app
					if (installedApps != null && installedApps.size() != 0) {
						for (ApplicationInfo app : installedApps) {
							// Apps flagged FLAG_SYSTEM are skipped, so only user-installed apps
							// are matched.
							if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
								userInstalledApps.add(app);
							}
						}
					}
					// 匹配已安装列表
					adItem.installState = AppOfferUtil.matchInstalledApp(userInstalledApps, packageManager, adItem.packageName, adItem.downLabel);
					OfferPageLoader.getInstance(activity).showOffer(view, adItem);
				}
			}else if("adwoShowCountRequest".equalsIgnoreCase(type)){
				//添加参数返回给H5

				//获取H5动态回调url
				String countUrl = st.nextToken();
				countUrl = countUrl.substring(countUrl.indexOf("=")+1);
				if(countUrl.contains("?")){
					countUrl = countUrl + "&pid="+AppOfferUtil.pid+"&mac="+AppOfferUtil.mac+"&deviceid="+AppOfferUtil.deviceId;
				}else{
					countUrl = countUrl + "?pid="+AppOfferUtil.pid+"&mac="+AppOfferUtil.mac+"&deviceid="+AppOfferUtil.deviceId;
				}

				//请求H5
				if (AppOfferUtil.onServer(countUrl)) {
					new Thread(new ShowCountTask(this, countUrl)).start();
				}
			}else if("adwoFetchSubmitAttributes".equalsIgnoreCase(type)){
				try {
					// These defaults are kept when simOperator is null, the text "null", or empty.
					String mcc = "460";
					String mnc = "01";
					//传值给H5（cmsp）：pid_deviceid-Android版本__mcc-mnc_渠道
					if(AppOfferUtil.simOperator != null && !"null".equals(AppOfferUtil.simOperator) && !"".equals(AppOfferUtil.simOperator)){
						// The first three characters become mcc and the rest mnc; for example
						// "46002" gives 460 and 02. A string shorter than three characters throws,
						// which the catch below absorbs.
						mcc = AppOfferUtil.simOperator.substring(0, 3);
						mnc = AppOfferUtil.simOperator.substring(3, AppOfferUtil.simOperator.length());
					}
					StringBuilder builder = new StringBuilder();
					// Builds a javascript: URL that calls adwoFetchAttributesString with one
					// quoted string "&cmsp=pid_deviceid-version__mcc-mnc_channel". The double
					// underscore comes from the two consecutive appends, and values are inserted
					// unescaped inside the quotes.
					builder.append("javascript:adwoFetchAttributesString(");
					builder.append("'");
					builder.append("&cmsp=");
					builder.append(AppOfferUtil.pid);
					builder.append("_");
					builder.append(AppOfferUtil.deviceId);
					builder.append("-");
					builder.append(AppOfferUtil.androidVersion);
					builder.append("_");
					builder.append("_");
					builder.append(mcc);
					builder.append("-");
					builder.append(mnc);
					builder.append("_");
					builder.append(AppOfferUtil.channel);
					builder.append("'");
					builder.append(");");
					// Loading a javascript: URL runs the call inside the current page.
					view.loadUrl(builder.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		// Returning false lets the WebView load any other scheme itself.
		return false;
	}
}
