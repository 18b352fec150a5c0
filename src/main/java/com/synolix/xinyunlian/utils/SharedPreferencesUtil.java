/*
 * Wraps one private SharedPreferences file, whose name the constructor takes, with typed getters
 * and setters for location ids, login details, version code and a few flags. Each setter writes
 * through one shared Editor and commits at once, so the value is written synchronously before the
 * setter returns. When a key was never set, getters fall back to "" for strings, 0 for time and
 * flag, and -1 for the location ids.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private SharedPreferences sp;

	/**
	 * One Editor is created per instance and reused by every setter; each put is committed right
	 * away, so no setter relies on another's commit.
	 */
	private SharedPreferences.Editor editor;
	// 文件名
	public static final String FILE_NAME = "area.xml";
	public static final String PROVINCEID = "provinceId";
	public static final String CITYID = "cityId";
	public static final String AREAID = "areaId";
	public static final String STREETID = "streetId";
	public static final String STREET = "street";
	public static final String VERSION_CODE = "version_code";
	public static final String ISEXIT = "isexit";
	public static final String TIME = "CLICK_TIME";
	public static final String TOKEN = "TOKEN";
	public static final String TELEPHONE = "telephone";
	public static final String USERNAME = "USERNAME";
	public static final String VERSION = "version";
	public static final String PASSWORD = "PASSWORD";
	public static final String FLAG = "FLAG";

	public SharedPreferencesUtil(Context context, String fileName) {
		// MODE_PRIVATE makes the file readable only by this app.
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 清空文件内容
	 */
	public void clear() {
		editor.clear();
		// clear followed by commit removes every key in this file, not only the keys named in this
		// class.
		editor.commit();
	}

	public String getIsexit() {
		return sp.getString(ISEXIT, "");
	}

	public void setIsexit(String isexit) {
		editor.putString(ISEXIT, isexit);
		editor.commit();
	}

	public String getVersionCode() {
		return sp.getString(VERSION_CODE, "");
	}

	public void setVersionCode(String versionCode) {
		editor.putString(VERSION_CODE, versionCode);
		editor.commit();
	}

	public void setTime(long time) {
		editor.putLong(TIME, time);
		editor.commit();
	}

	public long getTime() {

		// 0 means no time was ever stored.
		return sp.getLong(TIME, 0);
	}

	public void setToken(String token) {
		editor.putString(TOKEN, token);
		editor.commit();
	}

	public String getToken() {
		return sp.getString(TOKEN, "");
	}

	public void setUserName(String userName) {
		editor.putString(USERNAME, userName);
		editor.commit();
	}

	public String getUserName() {
		return sp.getString(USERNAME, "");
	}

	public void setPassWord(String password) {
		editor.putString(PASSWORD, password);
		editor.commit();
	}

	public String getPassWord() {
		return sp.getString(PASSWORD, "");
	}

	public void setFlag(int flag) {
		editor.putInt(FLAG, flag);
		editor.commit();
	}

	public int getFlag() {
		return sp.getInt(FLAG, 0);
	}

	public void setPhone(String phone) {
		editor.putString(TELEPHONE, phone);
		editor.commit();
	}

	public String getPhone() {
		return sp.getString(TELEPHONE, "");

	}

	public void setStreet(String street) {
		editor.putString(STREET, street);
		editor.commit();

	}

	public String getStreet() {
		return sp.getString(STREET, "");

	}

	public void setProvinceId(Long provinceId) {
		// The Long is unboxed, so passing null throws NullPointerException.
		editor.putLong(PROVINCEID, provinceId);
		editor.commit();
	}

	public Long getProvinceId() {
		// -1 marks an id that was never set; the primitive is boxed into the returned Long, so
		// this never returns null.
		return sp.getLong(PROVINCEID, -1);
	}

	public void setCityId(Long cityId) {
		editor.putLong(CITYID, cityId);
		editor.commit();
	}

	public Long getCityId() {
		return sp.getLong(CITYID, -1);
	}

	public void setAreaId(Long areaId) {
		editor.putLong(AREAID, areaId);
		editor.commit();
	}

	public Long getAreaId() {
		return sp.getLong(AREAID, -1);
	}

	public void setStreetId(Long streetId) {
		editor.putLong(STREETID, streetId);
		editor.commit();
	}

	public Long getStreetId() {
		return sp.getLong(STREETID, -1);
	}

}
