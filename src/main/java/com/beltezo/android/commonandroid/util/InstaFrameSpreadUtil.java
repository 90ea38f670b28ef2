/*
 * Keeps the app's small persisted state in one private SharedPreferences file: a last-fetch
 * timestamp, first-start and guide flags, the chosen camera index, start and edit counters, and
 * two JSON-encoded lists of app records. The class holds no fields, so every read goes back to
 * that file and sees the last committed write. The counters are stored as ints but returned as
 * decimal strings. saveDisplayInfoWithAppIDAndAlertType compares those strings with each display
 * record's startTimes, so records are grouped by the start count current when they were written.
 * The remaining methods wrap device, locale, package and date-format queries, and one launches
 * another installed app.
 */
package com.beltezo.android.commonandroid.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InstaFrame：传播用工具类，主要记录程序启动次数
 */
public class InstaFrameSpreadUtil {
    /***
     * 获取上一次获取推荐App列表的时间
     *
     * @return 上一次更新列表的时间戳
     */
    public static long getLastUpdateTime(Context ctx) {
        // Every method here opens the same private preferences file by name, so a value written by
        // one method is the one another reads.
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        // A result of 0 means no timestamp was ever stored; the unit is whatever the caller passed
        // to setLastUpdateTime.
        return sp.getLong(Constance.LAST_RECOMMAND_LIST_GETTIME,0);
    }

    /***
     * 设置最后一次获取推荐App列表的时间戳
     *
     * @param lastUpdateTime
     *            获取推荐App列表信息的时间戳
     */
    public static void setLastUpdateTime(long lastUpdateTime ,Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(Constance.LAST_RECOMMAND_LIST_GETTIME,lastUpdateTime);
        // commit writes synchronously before returning, so a read right after this call sees the
        // new value; its boolean result is ignored.
        editor.commit();
    }

    /**
     * App是否第一次启动。
     * @param isFirstStart 是否是第一次启动
     */
    public static void setIsAppFirstStart(boolean isFirstStart, Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Constance.APP_IS_FIRST_START,isFirstStart);
        editor.commit();
    }

    public static boolean isAppFirstStarted(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        // Returns false until setIsAppFirstStart has stored a value, so a fresh install reads as
        // false here.
        return sp.getBoolean(Constance.APP_IS_FIRST_START,false);
    }

    /**
     * 设置引导页面是否已经展示过
     * @param show　是否展示
     */
    public static void setDrawerShow(boolean show, Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is a literal rather than a Constance entry; setDrawerShow and isDragerShowed
        // must keep the same spelling or the flag will always read as unset.
        editor.putBoolean("DRAG_SHOW", show);
        editor.commit();
    }

    /**
     * 是否展示过引导页面
     * @return true展示过，false没有展示过
     */
    public static boolean isDragerShowed(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, Context.MODE_PRIVATE);
        // Defaults to false when setDrawerShow was never called.
        return sp.getBoolean("DRAG_SHOW",false);
    }

    /**
     * 获取当前APP的包名
     * @return APP的包名
     */
    public static String getAppID(Context ctx){
        String packageName = ctx.getPackageName();
        return packageName;
    }

    /**
     * 获取当前APP的包名的versionName
     * @return versionName
     */
    public static String getAppVersion(Context ctx) {
        PackageManager mngr=ctx.getPackageManager();
        // The fallback is returned only when the package lookup throws; a package with no
        // versionName makes this return null instead.
        String version="1.0.0";
        try {
            // Flags 0 asks for the basic PackageInfo only, which already carries versionName.
            PackageInfo pckInfo=mngr.getPackageInfo(ctx.getPackageName(),0);
            version=pckInfo.versionName ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取APP上次自己选取的照相机的索引
     * @return 照相机的索引，默认为1
     */
    public static int getCameraSelectedIndex(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                    Context.MODE_PRIVATE);
        // Index 1 is returned until setCameraSelectedIndex stores a value.
        int cameraSelectedIndex = sp.getInt(Constance.CAMERA_SELECTED_INDEX,1);
        return cameraSelectedIndex;
    }

    /**
     * 设置APP上次自己选取的照相机的索引
     * @param _mCameraIndex　照相机的索引
     */
    public static void setCameraSelectedIndex(Context ctx,int _mCameraIndex) {
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        int selectedIndex=_mCameraIndex;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Constance.CAMERA_SELECTED_INDEX,selectedIndex);
        editor.commit();
    }

    /**
     * 获取APP保存的启动次数
     * @return 启动次数
     */
    public static String getStartTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        int startTimes = sp.getInt(Constance.APP_STARIT_TIMES,0);
        // The count is stored as an int but returned as its decimal string, e.g. a stored 3
        // becomes "3"; saveDisplayInfoWithAppIDAndAlertType matches records by this string.
        return String.valueOf(startTimes);
    }

    /**
     * 获取APP保存的编辑图片次数
     * @return 编辑图片次数
     */
    public static String getEditTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        int editTimes = sp.getInt(Constance.APP_EDIT_TIMES, 0);
        // Same int-to-string conversion as getStartTimes, giving "0" when nothing is stored.
        return String.valueOf(editTimes);
    }

    /**
     * 获取当前wifi的mac地址
     * @return mac地址
     */
    public static String getWifiMac(Context ctx){
        WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取设备的ID
     * @return 设备ID
     */
    public static String getDeviceID(Context ctx){
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        // A null device ID is turned into an empty string so callers need not test for null.
        return deviceID == null ? "" : deviceID;
    }

    /**
     * 获取设备类型
     * @return 设备类型
     */
    public static String getDeviceType(){
        // A fixed value that depends on no device or app state.
        return "2";
    }

    /**
     * 获取系统语言
     * @return 系统语言信息
     */
    public static String getSystemLanguage(){
        // Language and country both come from the process default locale; either may be an empty
        // string when the locale does not set it.
        String language = Locale.getDefault().getLanguage() ;
        return language;
    }
    /**
     * 获取系统运用的国家信息
     */
    public static String getSystemCountry(){
        String country = Locale.getDefault().getCountry();
        return country;
    }

    /**
     * 计算并保存程序启动的次数信息
     */
    public static void countAndSaveStartTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        // Read, increment, write: the counter starts from 0 when absent, so the first call stores
        // 1.
        int startTimes = sp.getInt(Constance.APP_STARIT_TIMES,0);
        startTimes++;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Constance.APP_STARIT_TIMES,startTimes);
        editor.commit();
    }

    /**
     * 计算并保存程序编辑图片的次数信息
     */
    public static void countAndSaveEditTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        // Same read, increment, write as countAndSaveStartTimes but on the edit counter; the local
        // named startTimes holds the edit count.
        int startTimes = sp.getInt(Constance.APP_EDIT_TIMES,0);
        startTimes++;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Constance.APP_EDIT_TIMES,startTimes);
        editor.commit();
    }

    /***
     * 清空Edit次数信息
     *
     */
    public static void clearEditTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes 0 rather than removing the key, which reads the same as an absent key because the
        // getters default to 0.
        editor.putInt(Constance.APP_EDIT_TIMES,0);
        editor.commit();
    }

    /***
     * 清空Start次数信息
     *
     */
    public static void clearStartTimes(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Constance.APP_STARIT_TIMES,0);
        editor.commit();
    }

    /**
     * 获取本地保存的展示过的App信息
     * @return 展示过的App信息列表，解析失败时为null
     */
    public static ArrayList<LocalDisplayAppDO> getLocalAppInfoList(Context ctx){
        ArrayList<LocalDisplayAppDO> resultList = new ArrayList<LocalDisplayAppDO>();
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);

        // The list is stored as a JSON object whose "array" member holds one object per record
        // with five string fields, the shape saveLocalAppInfoList writes.
        String jsonString = sp.getString(Constance.LOCAL_DISPLAY_INFO_KEY, "");
        // An absent or empty value skips parsing and returns an empty list, not null.
        if(jsonString.length()>0){
            JSONObject	jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
                JSONArray jsonList = jsonObject.getJSONArray("array");
                for(int i=0;i<jsonList.length();i++){
                    // Only JSONException is caught; an element that is not a JSON object makes
                    // this cast throw ClassCastException out of the method.
                    JSONObject jsonDO= (JSONObject) jsonList.get(i);
                    LocalDisplayAppDO appDO = new LocalDisplayAppDO();
                    // getString throws when a field is missing, which sends control to the catch
                    // and discards every record already parsed.
                    appDO.setAppID(jsonDO.getString("appID"));
                    appDO.setAppStartTimes(jsonDO.getString("startTimes"));
                    appDO.setBeginTime(jsonDO.getString("beginTime"));
                    appDO.setShowTimes(jsonDO.getString("showTimes"));
                    appDO.setShowType(jsonDO.getString("showType"));
                    resultList.add(appDO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Callers must tell null (stored text unreadable) apart from an empty list
                // (nothing stored).
                resultList = null;
            }
        }
        return resultList;
    }

    /**
     * 保存本地展示过的广告列表
     * @param list 展示过的广告列表
     * @param ctx 上下文
     */
    public static void saveLocalAppInfoList(List<LocalDisplayAppDO> list ,Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        JSONArray jsArray = new JSONArray();
        try {
            // The list must not be null, since the loop would throw NullPointerException, which
            // the handler does not catch.
            for(LocalDisplayAppDO appDO:list){
                JSONObject jsObject = new JSONObject();
                jsObject.put("appID",appDO.getAppID());
                jsObject.put("startTimes",appDO.getAppStartTimes());
                jsObject.put("beginTime",appDO.getBeginTime());
                jsObject.put("showTimes",appDO.getShowTimes());
                jsObject.put("showType",appDO.getShowType());
                jsArray.put(jsObject);
            }

            // The wrapper object gives the stored text the shape getLocalAppInfoList parses back.
            JSONObject resultObj = new JSONObject();
            resultObj.put("array", jsArray);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(Constance.LOCAL_DISPLAY_INFO_KEY,resultObj.toString());
            // The editor is committed only after the whole array is built, so a JSONException
            // leaves the previously stored list unchanged.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存推荐App信息列表
     * @param list 推荐App信息列表
     * @param ctx 上下文
     */
    public static void saveRecommandAppInfoList(List<NormalAlertDO> list ,Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);
        JSONArray jsArray = new JSONArray();
        try {
            // Four fields are stored per record, and each save replaces the whole stored list
            // rather than merging into it.
            for(NormalAlertDO appDO:list){
                JSONObject jsObject = new JSONObject();
                jsObject.put("appName", appDO.getAppName());
                jsObject.put("appDesc",appDO.getAppDesc());
                jsObject.put("appLocalUrl",appDO.getAppLocalUrl());
                jsObject.put("appPackageName",appDO.getAppPackageName());
                jsArray.put(jsObject);
            }

            JSONObject resultObj = new JSONObject();
            resultObj.put("array", jsArray);

            SharedPreferences.Editor editor = sp.edit();
            // Stored under a separate key from the display records, in the same wrapped "array"
            // shape that getRecommandAppInfoList reads.
            editor.putString(Constance.LOCAL_AD_INFO_KEY,resultObj.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地保存的App推荐信息
     * @return App推荐信息列表，解析失败时为null
     */
    public static ArrayList<NormalAlertDO> getRecommandAppInfoList(Context ctx){
        ArrayList<NormalAlertDO> resultList = new ArrayList<NormalAlertDO>();
        SharedPreferences sp = ctx.getSharedPreferences(
                Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS,
                Context.MODE_PRIVATE);

        String jsonString = sp.getString(Constance.LOCAL_AD_INFO_KEY, "");
        // As with the display records, no stored text gives an empty list and text that fails to
        // parse gives null.
        if(jsonString.length()>0){
            JSONObject	jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
                JSONArray jsonList = jsonObject.getJSONArray("array");
                for(int i=0;i<jsonList.length();i++){
                    JSONObject jsonDO= (JSONObject) jsonList.get(i);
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
     * 通过日期和给定的格式化样式获取日期文本
     * @param date　日期
     * @param formateString　给定的日期格式化样式
     * @return String日期字符串
     */
    public static String getTextFromDateAndFormate(Date date,String formateString){
        // DateFormat.format returns a CharSequence, converted to a String here.
        CharSequence dateText = DateFormat.format(formateString, date);
        return dateText.toString();
    }

    /**
     * 通过给定的日期文本和对应的格式化样式获取日期
     * @param text　给定的日期文本
     * @param formateString　日期文本对应的格式化样式
     * @return　Date对象
     * @throws ParseException
     */
    public static Date getDateFromTextAndFormate(String text,String formateString) throws ParseException{
        // A new SimpleDateFormat is built per call, so no instance is shared between threads; text
        // that does not match the pattern throws ParseException to the caller.
        SimpleDateFormat dateFormate = new SimpleDateFormat(formateString);
        Date resultDate = dateFormate.parse(text);
        return resultDate;
    }

    /**
     * 检测该包名所对应的应用是否存在
     * @param context 上下文
     * @param packageName 包名
     * @return true是存在。false是不存在
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also match a package that was uninstalled
            // with its data kept, so such a package counts as present.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 根据包名启动另外一个app
     * @param packageName　包名
     * @param ctx　上下文
     */
    public static void openApp(String packageName, Context ctx){
        if(checkApkExist(ctx, packageName)){
            PackageInfo pi;
            try {
                // The package is looked up a second time; if it has gone between the two calls the
                // method just returns.
                pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // A MAIN/LAUNCHER query limited to that package returns only the app's launchable
            // activities.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            resolveIntent.setPackage(pi.packageName);

            PackageManager pm = ctx.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

            // The first match is taken when the app has several launcher activities; with none,
            // nothing is started.
            ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
            if (ri != null) {
                String pkgName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                // The launch intent names the resolved activity explicitly by package and class
                // name.
                Intent intent = new Intent(Intent.ACTION_MAIN);

                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(pkgName, className);

                intent.setComponent(cn);
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * 本地保存的展示过的广告列表中增加一条记录或者修改记录
     * @param appID 被展示的App的pakageName
     * @param alertType 警告界面的类型
     * @param ctx　上下文
     */
    public static void saveDisplayInfoWithAppIDAndAlertType(String appID , String alertType , Context ctx){
        // A null result means the stored list could not be parsed; a fresh list is started below,
        // and saving it replaces that unreadable text.
        List<LocalDisplayAppDO> infoList = getLocalAppInfoList(ctx);
        boolean containsApp = false;
        if(infoList!=null){
            for(LocalDisplayAppDO infoDO:infoList){
                // A record matches only when its start count, appID and showType all equal the
                // current values, so each app start opens new records. Example: with start count
                // "5", a record {appID "x", startTimes "5", showType "t", showTimes "2"} called
                // with "x" and "t" becomes showTimes "3".
                if(infoDO.getAppStartTimes().equals(getStartTimes(ctx))){
                    if(infoDO.getAppID().equals(appID)){
                        if(infoDO.getShowType().equals(alertType)){
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // showTimes; every matching record is bumped, not just the first.
                            infoDO.setShowTimes(String.valueOf((Integer.parseInt(infoDO.getShowTimes())+1)));
                            containsApp = true;
                        }
                    }
                }
            }
        }else{
            infoList = new ArrayList<LocalDisplayAppDO>();
        }

        // With no match, a new record starts at "1", its beginTime now.
        if(!containsApp){
            LocalDisplayAppDO infoDO = new LocalDisplayAppDO();
            infoDO.setAppID(appID);
            infoDO.setBeginTime(getTextFromDateAndFormate(new Date(), Constance.DATE_FORMAT_STRING));
            infoDO.setAppStartTimes(getStartTimes(ctx));
            infoDO.setShowTimes("1");
            infoDO.setShowType(alertType);
            infoList.add(infoDO);
        }

        // The whole list, changed or not, is written back through saveLocalAppInfoList.
        saveLocalAppInfoList(infoList, ctx);
    }
}
