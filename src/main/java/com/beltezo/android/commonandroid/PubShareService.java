/*
 * Holds state shared across the process in one lazily created instance: a loading dialog, local
 * and server times, and a flag for using a backup URL. Each value is read and written only through
 * plain getters and setters, with no checks.
 */
package com.beltezo.android.commonandroid;

import android.app.ProgressDialog;

import java.util.Date;
import java.util.HashMap;

public class PubShareService {
	private static PubShareService INSTANCE = null;

	private HashMap<String, String> enLanguageMap;
	private HashMap<String, String> jaLanguageMap;

	private ProgressDialog pubLoadingView;
	private Date localTime;
	private Date serverTime;

	private boolean shoudUseBackupUrl;

	private PubShareService() {

	}

	/**
	 * synchronized, so concurrent first calls still create exactly one instance.
	 */
	public static synchronized PubShareService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PubShareService();
		}
		return INSTANCE;
	}

	public boolean isShoudUseBackupUrl() {
		return shoudUseBackupUrl;
	}

	public void setShoudUseBackupUrl(boolean shoudUseBackupUrl) {
		this.shoudUseBackupUrl = shoudUseBackupUrl;
	}

	public Date getServerTime() {
		return serverTime;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public Date getLocalTime() {
		return localTime;
	}

	public void setLocalTime(Date localTime) {
		this.localTime = localTime;
	}

	public ProgressDialog getPubLoadingView() {
		return pubLoadingView;
	}

	public void setPubLoadingView(ProgressDialog pubLoadingView) {
		this.pubLoadingView = pubLoadingView;
	}

}
