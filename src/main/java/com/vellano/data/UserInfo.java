/*
 * Wraps a PreferencesHelper so user details are read and written under fixed keys, and holds no
 * user values itself. Each public String field is the key for one stored value. Each getter passes
 * its key to mHelper.getValue, and each setter passes the key with the new value to
 * mHelper.setValue.
 */
package com.vellano.data;

import android.content.Context;

import com.vellano.until.PreferencesHelper;

public class UserInfo {
	/**
	 * These fields are key names, not user data; changing one means values stored under the old
	 * key can no longer be read through this class.
	 */
	public String userId = "USER_ID";
	public String sid = "USER_SID";
	public String userNickName = "USER_NICKNAME";
	public String userPhone = "USER_PHONE";
	public String userQQ = "USER_QQ";
	public String userAlipay = "USER_ALIPAY";
	public String userKey = "USER_KEY";
	public String userTENPAY = "USER_TENPAY";
	public String usersigned = "USER_SIGNED";
	public String newuser = "NEWUSER";
	public String newuser1 = "NEWUSER1";
	public String mima = "USER_MIMA";
	public String onedown="ONEDOWN";
	public String fivedown="FIVEDOWN";
	public String onetuijian="ONETUIJIAN";
	public String wanshan="WANSHAN";
    
	/**
	 * Created once per UserInfo in the constructor, and every accessor goes through it.
	 */
	PreferencesHelper mHelper;

	public UserInfo(Context context) {
		mHelper = new PreferencesHelper(context);

	}

	public String getUserId() {
		return mHelper.getValue((userId));

	}

	public void setUserId(String userId) {
		// The parameter shadows the field, so this.userId is the key and userId is the value
		// stored; every other setter follows the same pattern.
		mHelper.setValue(this.userId, userId);
	}

	public String getSid() {
		return mHelper.getValue((sid));

	}

	public void setSid(String sid) {
		mHelper.setValue(this.sid, sid);
	}

	public String getUserNickName() {
		return mHelper.getValue((userNickName));

	}

	public void setUserNickName(String userNickName) {
		mHelper.setValue(this.userNickName, userNickName);
	}

	public String getUserPhone() {
		return mHelper.getValue((userPhone));
	}

	public void setUserPhone(String userPhone) {
		mHelper.setValue(this.userPhone, userPhone);
	}

	public String getUserQQ() {
		return mHelper.getValue((userQQ));
	}

	public void setUserQQ(String userQQ) {
		mHelper.setValue(this.userQQ, userQQ);
	}

	public String getUserAlipay() {
		return mHelper.getValue((userAlipay));

	}

	public void setUserAlipay(String userAlipay) {
		mHelper.setValue(this.userAlipay, userAlipay);
	}

	public String getUserKey() {
		return mHelper.getValue((userKey));

	}

	public void setUserKey(String userKey) {
		mHelper.setValue(this.userKey, userKey);
	}

	public String getUserTENPAY() {
		return mHelper.getValue((userTENPAY));

	}

	public void setUserTENPAY(String userTENPAY) {
		mHelper.setValue(this.userTENPAY, userTENPAY);
	}

	public String getUsersigned() {
		return mHelper.getValue((usersigned));
	}

	public void setUsersigned(String usersigned) {
		mHelper.setValue(this.usersigned, usersigned);
	}

	public String getNewuser() {
		return mHelper.getValue((newuser));
	}

	public void setNewuser(String newuser) {
		mHelper.setValue(this.newuser, newuser);
	}

	public String getNewuser1() {
		return mHelper.getValue((newuser1));
	}

	public void setNewuser1(String newuser1) {
		mHelper.setValue(this.newuser1, newuser1);
	}

	/**
	 * Reads under the key held in mima; unlike most accessors, its method name differs from its
	 * field name.
	 */
	public String getUserMima() {
		return mHelper.getValue((mima));
	}

	public void setUserMima(String mima) {
		mHelper.setValue(this.mima, mima);
	}

	public String getOnedown() {
		return mHelper.getValue((onedown));
	}

	public void setOnedown(String onedown) {
		mHelper.setValue(this.onedown, onedown);
	}

	public String getFivedown() {
		return mHelper.getValue((fivedown));
	}

	public void setFivedown(String fivedown) {
		mHelper.setValue(this.fivedown, fivedown);
	}

	public String getOnetuijian() {
		return mHelper.getValue((onetuijian));
	}

	public void setOnetuijian(String onetuijian) {
		mHelper.setValue(this.onetuijian, onetuijian);
	}

	public String getWanshan() {
		return mHelper.getValue((wanshan));
	}

	public void setWanshan(String wanshan) {
		mHelper.setValue(this.wanshan, wanshan);
	}

}
