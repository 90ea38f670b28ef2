/*
 * Plain data holder for one display record with showType, appID, beginTime, showTimes and
 * appStartTimes; each getter returns and each setter stores its field unchanged, with no
 * validation.
 */
package com.beltezo.android.commonandroid.data;

public class LocalDisplayAppDO {
	private String showType;
	private String appID;
	/**
	 * All values, including the time-related ones, are strings, so any parsing is left to callers.
	 */
	private String beginTime;
	private String showTimes;
	private String appStartTimes;
	
	public String getShowType() {
		return showType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getShowTimes() {
		return showTimes;
	}
	public void setShowTimes(String showTimes) {
		this.showTimes = showTimes;
	}
	public String getAppStartTimes() {
		return appStartTimes;
	}
	public void setAppStartTimes(String appStartTimes) {
		this.appStartTimes = appStartTimes;
	}
	
	
}
