/*
 * Keeps small pieces of app state in one private SharedPreferences file: launch and edit counters,
 * first-start and drawer flags, the last update time, the output image size type and folder, and
 * two JSON-encoded app lists. It also reads device and package details, formats and parses dates,
 * and launches other installed apps. Every preference method opens the file named by
 * Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, so all of them share one key space.
 * saveDisplayInfoWithAppIDAndAlertType ties the parts together: it reads the local display list,
 * matches entries against the current start count from getStartTimes, and writes the whole list
 * back through saveLocalAppInfoList.
 */
package com.pelvara.android.instakropcircle.util;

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
import com.beltezo.android.commonandroid.data.CommonAppFilePath;
import com.beltezo.android.commonandroid.data.LocalDisplayAppDO;
import com.beltezo.android.commonandroid.data.NormalAlertDO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstaFrameSpreadUtil {
    
    /**
     * Keys for the output image size type and storage folder; the size type is saved as text, not
     * as an int, and parsed back on read.
     */
    private static String OUTPUT_IMAGE_SIZE_TYPE = "OUTPUT_IMAGE_SIZE_TYPE";
    private static String OUTPUT_IMAGE_STORAGE_PATH ="OUTPUT_IMAGE_STORAGE_PATH";
    
    /**
     * Returns 0 until setLastUpdateTime has stored a value; the unit is whatever the caller passed
     * in.
     */
    public static long getLastUpdateTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        return sp.getLong(Constance.LAST_RECOMMAND_LIST_GETTIME, 0);
    }
    
    public static void setLastUpdateTime(long lastUpdateTime, Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(Constance.LAST_RECOMMAND_LIST_GETTIME, lastUpdateTime);
        // commit writes synchronously before returning, and every setter in this class uses it the
        // same way.
        editor.commit();
    }
    
    public static void setIsAppFirstStart(boolean isFirstStart, Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(Constance.APP_IS_FIRST_START, isFirstStart);
        editor.commit();
    }
    
    /**
     * Reads the value saved by setSavedImageSizeType: "2" gives 2, and a missing or empty value
     * gives 0. Stored text that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static Integer getSavedImageSizeType(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,ctx.MODE_PRIVATE);
        String res = sp.getString(OUTPUT_IMAGE_SIZE_TYPE, "");
        if(res == null || res.equals("")){
            return 0;
        }else{
            return Integer.parseInt(res);
        }
    }
    
    public static void setSavedImageSizeType(int type, Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(OUTPUT_IMAGE_SIZE_TYPE, String.valueOf(type));
        editor.commit();
    }
    
    /**
     * The CommonAppFilePath.APP_PATH(ctx) default is used only while no path has been saved, but
     * as an argument it is evaluated on every call.
     */
    public static String getSavedImagePath(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,ctx.MODE_PRIVATE);
        return sp.getString(OUTPUT_IMAGE_STORAGE_PATH, CommonAppFilePath.APP_PATH(ctx));
    }
    
    public static void setSavedImagePath(String path, Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,ctx.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(OUTPUT_IMAGE_STORAGE_PATH, path);
        editor.commit();
    }
    
    
    /**
     * Defaults to false, so it reports false until setIsAppFirstStart has stored a value.
     */
    public static boolean isAppFirstStarted(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        return sp.getBoolean(Constance.APP_IS_FIRST_START, false);
    }
    
    
    /**
     * Uses the literal key "DRAG_SHOW", which isDragerShowed reads back, so both strings must stay
     * identical.
     */
    public static void setDrawerShow(boolean show, Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("DRAG_SHOW", show);
        editor.commit();
    }
    
    public static boolean isDragerShowed(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        return sp.getBoolean("DRAG_SHOW", false);
    }
    
    
    public static String getAppID(Context ctx) {
        return ctx.getPackageName();
    }
    
    /**
     * Falls back to "1.0.0" when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersion(Context ctx) {
        PackageManager mngr = ctx.getPackageManager();
        String version = "1.0.0";
        try {
            PackageInfo info= mngr.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    
    /**
     * Counters are returned as decimal strings, because saveDisplayInfoWithAppIDAndAlertType
     * compares them with String.equals against values stored the same way.
     */
    public static String getStartTimes(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        int startTimes = sp.getInt(Constance.APP_STARIT_TIMES, 0);
        return String.valueOf(startTimes);
    }
    
    public static String getEditTimes(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        int editTimes = sp.getInt(Constance.APP_EDIT_TIMES, 0);
        return String.valueOf(editTimes);
    }
    
    public static String getWifiMac(Context ctx){
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
        WifiInfo info =  wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }
    
    
    public static String getDeviceID(Context ctx){
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        // A null ID from TelephonyManager becomes an empty string, so this method itself never
        // returns null.
        return deviceID == null ? "" : deviceID;
    }
    
    
    public static String getDeviceType(){
        return "2";
    }
    
    public static String getSystemLanguage(){
        return Locale.getDefault().getLanguage();
    }
    
    public static String getSystemCountry(){
        return Locale.getDefault().getCountry();
    }
    
    /**
     * Read, increment, write: a missing value counts as 0, so the first call stores 1, and a
     * stored 4 becomes 5.
     */
    public static void countAndSaveStartTimes(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        int startTimes = sp.getInt(Constance.APP_STARIT_TIMES, 0);
        startTimes ++;
        Editor editor = sp.edit();
        editor.putInt(Constance.APP_STARIT_TIMES, startTimes);
        editor.commit();
    }
    
    /**
     * Same steps as countAndSaveStartTimes, but on the edit counter; the local named startTimes
     * holds the edit count.
     */
    public static void countAndSaveEditTimes(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        int startTimes = sp.getInt(Constance.APP_EDIT_TIMES, 0);
        startTimes ++;
        Editor editor = sp.edit();
        editor.putInt(Constance.APP_EDIT_TIMES, startTimes);
        editor.commit();
    }
    
    /**
     * Resets by writing 0 rather than removing the key, so getEditTimes then returns "0", the same
     * as when nothing was ever stored.
     */
    public static void clearEditTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(Constance.APP_EDIT_TIMES, 0);
        editor.commit();
    }
    
    public static void clearStartTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(Constance.APP_STARIT_TIMES, 0);
        editor.commit();
    }
    
    
    /**
     * Returns an empty list when nothing is stored. It returns null when the text cannot be parsed
     * into the {"array":[...]} shape, so callers must handle both cases.
     */
    public static ArrayList<LocalDisplayAppDO> getLocalAppInfoList(Context ctx){
        ArrayList<LocalDisplayAppDO> resultList = new ArrayList<LocalDisplayAppDO>();
        
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        String jsonString = sp.getString(Constance.LOCAL_DISPLAY_INFO_KEY, "");
        if (jsonString.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONArray jsonList = json.getJSONArray("array");
                // Each entry must carry all five fields, because getString throws JSONException
                // when a key is absent, and that discards the whole list.
                for (int i = 0; i < jsonList.length(); i ++) {
                    JSONObject jsonDO = (JSONObject)jsonList.get(i);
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
                // Any entries already added are dropped, so a partly read list is never returned.
                resultList = null;
            } 
        }
        return resultList;
    }
    
    /**
     * Replaces the stored value with one JSON object whose "array" holds one object per element,
     * in the shape getLocalAppInfoList reads. On a JSONException nothing is written, so the
     * previous value stays.
     */
    public static void saveLocalAppInfoList(List<LocalDisplayAppDO> list, Context ctx) {
        
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        
        JSONArray jsArray = new JSONArray();
        try {
            for (LocalDisplayAppDO appDO : list) {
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
            
            Editor editor = sp.edit();
            editor.putString(Constance.LOCAL_DISPLAY_INFO_KEY, resultObj.toString());
            editor.commit();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes under its own key, apart from the list that getLocalAppInfoList reads, and replaces
     * the recommended list stored before.
     */
    public static void saveRecommandAppInfoList(List<NormalAlertDO> list, Context ctx) {
        // Uses the same {"array":[...]} wrapper as the local list, with four string fields per
        // entry, which getRecommandAppInfoList expects to find.
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        
        JSONArray jsArray = new JSONArray();
        try {
            for (NormalAlertDO appDO : list) {
                JSONObject jsObject = new JSONObject();
                jsObject.put("appName", appDO.getAppName());
                jsObject.put("appDesc", appDO.getAppDesc());
                jsObject.put("appLocalUrl", appDO.getAppLocalUrl());
                jsObject.put("appPackageName", appDO.getAppPackageName());
                jsArray.put(jsObject);
            }
            JSONObject resultObj = new JSONObject();
            resultObj.put("array", jsArray);
            
            Editor editor = sp.edit();
            editor.putString(Constance.LOCAL_AD_INFO_KEY, resultObj.toString());
            editor.commit();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Follows getLocalAppInfoList: an empty list when the key is unset, and null when parsing
     * fails or any entry lacks one of the four fields.
     */
    public static ArrayList<NormalAlertDO> getRecommandAppInfoList(Context ctx){
        ArrayList<NormalAlertDO> resultList = new ArrayList<NormalAlertDO>();
        
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, ctx.MODE_PRIVATE);
        String jsonString = sp.getString(Constance.LOCAL_AD_INFO_KEY, "");
        if (jsonString.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonString);
                JSONArray jsonList = json.getJSONArray("array");
                for (int i = 0; i < jsonList.length(); i ++) {
                    JSONObject jsonDO = (JSONObject)jsonList.get(i);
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
    
    
    
    /**
     * Formats with android.text.format.DateFormat, while getDateFromTextAndFormate parses with
     * java.text.SimpleDateFormat, so a round trip relies on the pattern meaning the same to both.
     */
    public static String getTextFromDateAndFormate(Date date, String formateString) {
        CharSequence cs = DateFormat.format(formateString, date);
        return cs.toString();
    }
    
    /**
     * Parses with the default locale; text that does not fit the pattern throws ParseException to
     * the caller.
     */
    public static Date getDateFromTextAndFormate(String text, String formateString) throws ParseException {
        SimpleDateFormat dateFormate = new SimpleDateFormat(formateString);
        Date resultDate = dateFormate.parse(text);
        return resultDate;
    }
    
    /**
     * A null or empty name returns false without any lookup; otherwise the result depends only on
     * whether getApplicationInfo throws NameNotFoundException.
     */
    public static boolean checkApkExist(Context context, String packageName) {  
        if (packageName == null || "".equals(packageName)){
            return false;
        }
        try{  
            context.getPackageManager().getApplicationInfo(packageName,  
                    PackageManager.GET_UNINSTALLED_PACKAGES);  
            return true;  
        }catch (NameNotFoundException e){  
            return false;  
        }  
    }
    
    /**
     * Does nothing when the package is absent or has no launcher activity. Otherwise it starts the
     * first activity that answers ACTION_MAIN with CATEGORY_LAUNCHER inside that package.
     */
    public static void openApp(String packageName, Context ctx) {
        if (checkApkExist(ctx, packageName)) {
            PackageInfo pi;
            try {
                // The package can disappear between checkApkExist and this lookup, and that case
                // returns without launching.
                pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            PackageManager pm = ctx.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

            // When the package declares several launcher activities, only the first match from
            // queryIntentActivities is used.
            ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
            if (ri != null ) {
                String pkgName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // An explicit component sends the intent to exactly the resolved activity instead
                // of resolving it again.
                ComponentName cn = new ComponentName(pkgName, className);

                launchIntent.setComponent(cn);
                ctx.startActivity(launchIntent);
            }
        }
    }
    
    /**
     * Keeps one record per app ID, alert type and current start count. Showing app X with type "a"
     * twice during start 3 gives one record with showTimes "2". After the next launch the count
     * changes, so a fresh record begins at "1".
     */
    public static void saveDisplayInfoWithAppIDAndAlertType(String appID, String alertType, Context ctx) {
        List<LocalDisplayAppDO> infoList = getLocalAppInfoList(ctx);
        // A stored list that cannot be read is null; the count then starts over with a new list.
        if (infoList == null) {
            infoList = new ArrayList<LocalDisplayAppDO>();
        }
        boolean containsApp = false;
        for (LocalDisplayAppDO infoDO : infoList) {
            // All three keys are compared as strings, and getStartTimes reads the preferences
            // again on each pass. Every matching record is incremented, not just the first.
            if (infoDO.getAppStartTimes().equals(getStartTimes(ctx)) && infoDO.getAppID().equals(appID) && infoDO.getShowType().equals(alertType)) {
                // showTimes is stored as text, so it is parsed, increased and turned back into a
                // string; "2" becomes "3", and non-numeric text throws NumberFormatException.
                infoDO.setShowTimes(String.valueOf(Integer.parseInt(infoDO.getShowTimes())  + 1));
                containsApp = true;
            }
        }
        if (!containsApp) {
            LocalDisplayAppDO infoDO = new LocalDisplayAppDO();
            infoDO.setAppID(appID);
            // beginTime is set only when a record is created, in the Constance.DATE_FORMAT_STRING
            // pattern; later increments leave it unchanged.
            infoDO.setBeginTime(getTextFromDateAndFormate(new Date(), Constance.DATE_FORMAT_STRING));
            infoDO.setAppStartTimes(getStartTimes(ctx));
            infoDO.setShowTimes("1");
            infoDO.setShowType(alertType);
            infoList.add(infoDO);
        }
        // The whole list is written back, replacing what is stored under its key.
        saveLocalAppInfoList(infoList, ctx);
    }
    
}
