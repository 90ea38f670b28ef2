/*
 * Keeps app state in one private SharedPreferences file named by Constance: the last
 * recommendation fetch time, a first-start flag, a start counter, and two lists stored as JSON
 * text of the form {"array":[...]}. It also reports package, version, locale and device
 * identifiers, formats and parses dates, and starts another installed app's launcher activity.
 * saveDisplayInfoWithAppIDAndAlertType ties these together. It reads the display list, raises the
 * show count of the record whose start count, app ID and alert type all match the current values,
 * or else appends a new record. Then it writes the list back. Because records are keyed by the
 * start count as a string, calling countAndSaveStartTimes begins a new set of records for the next
 * start.
 */
package com.beltezo.android.commonandroid.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.beltezo.android.commonandroid.constance.Constance;
import com.beltezo.android.commonandroid.data.LocalDisplayAppDO;
import com.beltezo.android.commonandroid.data.NormalAlertDO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpreadUtil {

	/**
	 * 获取上一次获取推荐列表的时间
	 * @return
	 */
	public static long getLastUpdateTime(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		// Returns 0 when no fetch time has been stored yet.
		return pre.getLong(Constance.LAST_RECOMMAND_LIST_GETTIME, 0l);
	}

	/**
	 * 设置推荐列表最新获取的时间
	 * @param lastUpdateTime
	 */
	public static void setLastUpdateTime(long lastUpdateTime,Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		Editor edit = pre.edit();
		edit.putLong(Constance.LAST_RECOMMAND_LIST_GETTIME, lastUpdateTime);
		// commit writes synchronously before returning; its boolean result is not checked.
		edit.commit();
	}
	
	/**
	 * 设置是否是第一次启动
	 * @param isFirstStart true 表示第一次启动
	 */
	public static void setIsAppFirstStart(boolean isFirstStart, Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		Editor edit = pre.edit();
		edit.putBoolean(Constance.APP_IS_FIRST_START, isFirstStart);
		edit.commit();
	}
	
	/**
	 * 获取app是否是第一次启动
	 * @return
	 */
	public static boolean isAppFirstStarted(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		// Reads false until setIsAppFirstStart has stored a value.
		return pre.getBoolean(Constance.APP_IS_FIRST_START, false);
	}
	
	/**
	 * 获取应用ID(包名)
	 * @return
	 */
	public static String getAppID(Context ctx) {
		return ctx.getPackageName();
	}

	/**
	 * 获取当前应用的版本号
	 * @return
	 */
	public static String getAppVersion(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		// Returned unchanged when the package lookup throws.
		String version = "1.0.0";
		try {
			version = manager.getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取应用的启动次数
	 * @return
	 */
	public static String getStartTimes(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		int startTimes = pre.getInt(Constance.APP_STARIT_TIMES, 0);
		// Stored as an int but returned as a decimal string, for example 3 becomes "3".
		// saveDisplayInfoWithAppIDAndAlertType compares it with the stored startTimes using string
		// equality.
		return String.valueOf(startTimes);
	}

	/**
	 * 得到wifi的mac地址
	 * @return
	 */
	public static String getWifiMac(Context ctx) {
		WifiManager wifiMgr = (WifiManager) ctx.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/**
	 * 设备ID
	 * @return
	 */
	public static String getDeviceID(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		// A null ID is mapped to "" so callers always receive a string.
		if (deviceID == null) {
			deviceID = "";
		}
		return deviceID;
	}

	/**
	 * 获取设备类型
	 * @return
	 */
	public static String getDeviceType() {
		return "2";
	}

	/**
	 * 获取系统的语言
	 * @return
	 */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取系统国家
	 * @return
	 */
	public static String getSystemCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * 计数并保存启动次数 
	 * @param ctx
	 */
	public static void countAndSaveStartTimes(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		// Starts from 0 when the key is absent, so the first call stores 1.
		int startTimes = pre.getInt(Constance.APP_STARIT_TIMES, 0);
		startTimes += 1;
		Editor edit = pre.edit();
		edit.putInt(Constance.APP_STARIT_TIMES, startTimes);
		edit.commit();
	}
	
	/**
	 * 清除启动次数
	 * @param ctx
	 */
	public static void clearStartTimes(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		Editor edit = pre.edit();
		// After this reset, the next countAndSaveStartTimes stores 1.
		edit.putInt(Constance.APP_STARIT_TIMES, 0);
		edit.commit();
	}
	
	/**
	 * 获取本地存储的应用展示信息列表
	 * @param ctx
	 * @return
	 */
	public static ArrayList<LocalDisplayAppDO> getLocalAppInfoList(Context ctx) {
		ArrayList<LocalDisplayAppDO> resultList = new ArrayList<LocalDisplayAppDO>();
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		String jsonString = pre.getString(Constance.LOCAL_DISPLAY_INFO_KEY, "");
		// With nothing stored, the empty list is returned, not null.
		if (jsonString.length() > 0) {
			try {
				// Every record must have all five keys. One missing key, or text that is not this
				// JSON shape, throws JSONException.
				JSONObject json = new JSONObject(jsonString);
				JSONArray jsonList = json.getJSONArray("array");
				for (int i = 0; i < jsonList.length(); i ++) {
					JSONObject jsonDO = (JSONObject) jsonList.get(i);
					LocalDisplayAppDO appDO = new LocalDisplayAppDO();
					appDO.setAppID(jsonDO.getString("appID"));
					appDO.setAppStartTimes(jsonDO.getString("startTimes"));
					appDO.setBeginTime(jsonDO.getString("beginTime"));
					appDO.setShowTimes(jsonDO.getString("showTimes"));
					appDO.setShowType(jsonDO.getString("showType"));
					resultList.add(appDO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any parse error discards the entries already read, so callers get null, not a
				// partial list.
				resultList = null;
			}
		}
		return resultList;
	}
	
	/**
	 * 对本地的app展示信息进行存储
	 * @param list
	 * @param ctx
	 */
	public static void saveLocalAppInfoList(List<LocalDisplayAppDO> list,Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		// Builds the same {"array":[...]} shape, with the same five keys, that getLocalAppInfoList
		// reads back.
		JSONArray jsArray = new JSONArray();
		try {
			Iterator<LocalDisplayAppDO> iterator = list.iterator();
			while(iterator.hasNext()) {
				LocalDisplayAppDO appDO = iterator.next();
				JSONObject jsObject = new JSONObject();
				jsObject.put("appID", appDO.getAppID());
				jsObject.put("startTimes", appDO.getAppStartTimes());
				jsObject.put("beginTime", appDO.getBeginTime());
				jsObject.put("showTimes", appDO.getShowTimes());
				jsObject.put("showType", appDO.getShowType());
				jsArray.put(jsObject);
			}
			
			JSONObject resultObj = new JSONObject();
			resultObj.put("array", jsArray);
			Editor edit = pre.edit();
			edit.putString(Constance.LOCAL_DISPLAY_INFO_KEY, resultObj.toString());
			// The whole list replaces the stored value in one write.
			edit.commit();
		} catch (JSONException e) {
			// When building the JSON fails, nothing is written and the previous stored value
			// stays.
			e.printStackTrace();
		}
	}

	/**
	 * 保存推荐应用信息列表
	 * @param ctx
	 */
	public static void saveRecommandAppInfoList(List<NormalAlertDO> list,Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		// Uses the same scheme as saveLocalAppInfoList but stores under LOCAL_AD_INFO_KEY, with
		// the four keys that getRecommandAppInfoList reads.
		JSONArray jsArray = new JSONArray();
		try {
			Iterator<NormalAlertDO> iterator = list.iterator();
			while(iterator.hasNext()) {
				NormalAlertDO appDO = iterator.next();
				JSONObject jsObject = new JSONObject();
				jsObject.put("appName", appDO.getAppName());
				jsObject.put("appDesc", appDO.getAppDesc());
				jsObject.put("appLocalUrl", appDO.getAppLocalUrl());
				jsObject.put("appPackageName", appDO.getAppPackageName());
				jsArray.put(jsObject);
			}
			
			JSONObject resultObj = new JSONObject();
			resultObj.put("array", jsArray);
			Editor edit = pre.edit();
			edit.putString(Constance.LOCAL_AD_INFO_KEY, resultObj.toString());
			edit.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 获取推荐应用信息列表
	 * @param ctx
	 */
	public static ArrayList<NormalAlertDO> getRecommandAppInfoList(Context ctx) {
		ArrayList<NormalAlertDO> resultList = new ArrayList<NormalAlertDO>();
		SharedPreferences pre = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
				Context.MODE_PRIVATE);
		String jsonString = pre.getString(Constance.LOCAL_AD_INFO_KEY, "");
		// Follows the same contract as getLocalAppInfoList: an empty list when nothing is stored,
		// and null when the stored text cannot be read.
		if (jsonString.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonString);
				JSONArray jsonList = json.getJSONArray("array");
				for (int i = 0; i < jsonList.length(); i ++) {
					JSONObject jsonDO = (JSONObject) jsonList.get(i);
					NormalAlertDO appDO = new NormalAlertDO();
					appDO.setAppName(jsonDO.getString("appName")); 
					appDO.setAppDesc(jsonDO.getString("appDesc"));
					appDO.setAppLocalUrl(jsonDO.getString("appLocalUrl"));
					appDO.setAppPackageName(jsonDO.getString("appPackageName"));
					resultList.add(appDO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultList = null;
			}
		}
	
		return resultList;
	}
	
	public static String getTextFromDateAndFormate(Date date,String formate){
		// Uses the pattern letters of android.text.format.DateFormat.
		String returnString = DateFormat.format(formate, date).toString();
		return returnString;
	}
	
	public static Date getDateFromTextAndFormate(String text,String formate) throws ParseException{
		// Uses the default locale; a text that cannot be parsed throws ParseException to the
		// caller.
		SimpleDateFormat dateFormate = new SimpleDateFormat(formate);
		Date resultDate = dateFormate.parse(text);
		return resultDate;
	}
	
	/**
	 * 检查包名是否存在
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		// Null or empty names are rejected before the package manager is asked.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
			// so those count as present too.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
		
	}
	
	
	/**
	 * 打开应用
	 */
	public static void openApp(String packageName,final Context ctx) {
		// Does nothing when the package is not found or has no launcher activity.
		if (checkApkExist(ctx, packageName)) {
			PackageInfo pi;
			try {
				pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				return;
			}
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null); 
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
			resolveIntent.setPackage(pi.packageName); 
			PackageManager pm = ctx.getPackageManager(); 
			// Lists the launcher activities of that package only; the first one returned is the
			// one started.
			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0); 
			ResolveInfo ri = apps.isEmpty() ? null : apps.get(0); 
			if (ri != null ) { 
				String pkgName = ri.activityInfo.packageName; 
				String className = ri.activityInfo.name; 
				Intent launchIntent = new Intent(Intent.ACTION_MAIN); 
				// 设置ComponentName参数1:packagename参数2:MainActivity路径 
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
				// The explicit component makes the intent start exactly that activity.
				ComponentName cn = new ComponentName(pkgName, className);
				launchIntent.setComponent(cn); 
				ctx.startActivity(launchIntent); 
			}
		}
	} 
	
	/**
	 * 存储各app广告在本次启动中的展示次数
	 */
	public static void saveDisplayInfoWithAppIDAndAlertType(String AppID,String alertType,Context ctx){
		// If the stored list is corrupt this is null, and the count starts over with a new list.
		List<LocalDisplayAppDO> infoList=SpreadUtil.getLocalAppInfoList(ctx);
		if(infoList==null){
			infoList=new ArrayList<LocalDisplayAppDO>();
		}
		// Every record that matches is incremented, because the loop does not stop at the first
		// match.
		boolean hasInfo=false;
		for(LocalDisplayAppDO infoDO:infoList){
			// A record matches only when all three values agree, so the same app and type shown in
			// an earlier start gets a new record.
			if(infoDO.getAppStartTimes().equals(SpreadUtil.getStartTimes(ctx))&&infoDO.getAppID().equals(AppID)&&infoDO.getShowType().equals(alertType)){
				// For example, a stored "2" becomes "3". A showTimes value that is not a number
				// makes parseInt throw NumberFormatException out of this method.
				int setShowTimes=Integer.parseInt(infoDO.getShowTimes());
				setShowTimes++;
				String showTimes=String.valueOf(setShowTimes);
				infoDO.setShowTimes(showTimes);
				hasInfo=true;
			}
		}
		
		// 如果不存在该应用的广告展示信息,则创建一个新的展示信息并添加在数组
		if(!hasInfo){
			// A new record starts at "1", with the current time and the current start count as its
			// key.
			LocalDisplayAppDO infoDO=new LocalDisplayAppDO();
			infoDO.setAppID(AppID);
			infoDO.setBeginTime(SpreadUtil.getTextFromDateAndFormate(new Date(), Constance.DATE_FORMAT_STRING));
			infoDO.setAppStartTimes(SpreadUtil.getStartTimes(ctx));
			infoDO.setShowTimes("1");
			infoDO.setShowType(alertType);
			infoList.add(infoDO);
		}
		// The full list is written back, including unchanged records from earlier starts.
		SpreadUtil.saveLocalAppInfoList(infoList,ctx);
	}
}
