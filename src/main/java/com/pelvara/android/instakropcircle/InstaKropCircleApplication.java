package com.pelvara.android.instakropcircle;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the editor's mask choice (shape, colour and tile indexes, and whether the mask is a colour
 * or a tile) between the editor and its selector screens, and the open activities.
 */
public class InstaKropCircleApplication extends Application {

	/**
	 * The pro version is its own app, the one the shape list's get-more button links to.
	 */
	private static final String PRO_PACKAGE_NAME = "com.pelvara.android.instakropcirclepro";

	private static InstaKropCircleApplication instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	private int sShapeIndex;
	private int sColorIndex;
	private int sImageIndex;
	private boolean bColor = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static InstaKropCircleApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public boolean isAppPro() {
		return PRO_PACKAGE_NAME.equals(getPackageName());
	}

	public int getSShapeIndex() {
		return sShapeIndex;
	}

	public void setSShapeIndex(int sShapeIndex) {
		this.sShapeIndex = sShapeIndex;
	}

	public int getSColorIndex() {
		return sColorIndex;
	}

	public void setSColorIndex(int sColorIndex) {
		this.sColorIndex = sColorIndex;
	}

	public int getSImageIndex() {
		return sImageIndex;
	}

	public void setSImageIndex(int sImageIndex) {
		this.sImageIndex = sImageIndex;
	}

	public boolean isColor() {
		return bColor;
	}

	public void setBColor(boolean bColor) {
		this.bColor = bColor;
	}
}
