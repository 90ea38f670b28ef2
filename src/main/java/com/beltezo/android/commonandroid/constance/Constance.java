package com.beltezo.android.commonandroid.constance;

public class Constance {
	// local ad info local cache key
	public static String SHARED_PRENFERENCE_LOCAL_ADDRESS = "BELTEZO_SHARED_PRENFERENCE_LOCAL_ADDRESS";

	// settings related
	public static String APP_IS_FIRST_START = "APP_IS_FIRST_START";
	public static String APP_STARIT_TIMES = "APP_STARIT_TIMES";
	public static String APP_EDIT_TIMES = "APP_EDIT_TIMES";
	public static String CAMERA_SELECTED_INDEX = "CAMERA_SELECTED_INDEX";
	public static String APP_SHARE_TIMES = "APP_SHARE_TIMES";

	// local ad info local cache key
	public static String LOCAL_AD_INFO_KEY = "BELTEZO_LOCAL_AD_INFO_KEY";
	public static String LOCAL_DISPLAY_INFO_KEY = "BELTEZO_LOCAL_DISPLAY_INFO_KEY";

	// app related key
	public static String DATE_FORMAT_STRING = "yyyy-MM-dd-hh-mm-ss";

	public static String LAST_RECOMMAND_LIST_GETTIME = "LAST_RECOMMAND_LIST_GETTIME";

	public static String REQUEST_TYPE_SEND = "REQUEST_TYPE_SEND";
	public static String REQUEST_TYPE_CANCEL = "REQUEST_TYPE_CANCEL";

	public static String TMP_RECOMAND_REQUEST_URL = "http://feed.example/?feed=rss2";

	// 15s time out interval for web service calls
	public static int HTTP_RQUEST_TIME_OUT_INTERVAL = 15 * 1000;

}
