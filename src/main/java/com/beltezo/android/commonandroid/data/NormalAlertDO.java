/*
 * Carries one recommended app's details in four independent string fields, each with its own
 * getter and setter; nothing here checks or changes what is stored, and every field is null until
 * it is set.
 */
package com.beltezo.android.commonandroid.data;

/**
 * Plain holder for one recommended app: its name, description, store link and package name.
 */
public class NormalAlertDO {
	private String appName;
	private String appDesc;
	private String appLocalUrl;
	private String appPackageName;
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppDesc() {
		return appDesc;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public String getAppLocalUrl() {
		return appLocalUrl;
	}
	public void setAppLocalUrl(String appLocalUrl) {
		this.appLocalUrl = appLocalUrl;
	}
	public String getAppPackageName() {
		return appPackageName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	
}
