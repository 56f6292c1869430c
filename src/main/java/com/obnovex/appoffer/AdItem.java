package com.obnovex.appoffer;

/**
 * 墙上的一个广告，位置从1开始。
 */
class AdItem {
	String appName;
	String packageName;
	/** apk文件名。 */
	String installPackage;
	/** 下载方式，随下载任务传给充值请求。 */
	int downType;
	/** 应用未安装时广告按钮上的文字。 */
	String downLabel;
	/** 计费方式，随充值请求发回。 */
	int mt;
	/** 广告页显示的状态："已安装"或downLabel。 */
	String installState;
}
