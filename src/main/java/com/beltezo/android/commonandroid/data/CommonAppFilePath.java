/*
 * Builds the app's storage paths: a root folder named after the app_name string, on external
 * storage when it is mounted and in the app-private files folder otherwise, with fixed thumbnail
 * and export locations beneath it. Paths are only composed as strings, and no folder is created
 * here.
 */
package com.beltezo.android.commonandroid.data;

import android.content.Context;
import android.os.Environment;

import com.beltezo.android.commonandroid.R;

public class CommonAppFilePath {
	
	public static String APP_PATH(Context context){
		if(isExternalStorageAvailable()){
			return Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+context.getString(R.string.app_name);
		}else{
			return context.getFilesDir().getAbsolutePath()+"/"+context.getString(R.string.app_name);
		}
	}
	
	
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
	
	public static String FRAME_THUMB_FOLDER(Context context){
		return APP_PATH(context)+"/.framethumb";
	}
	
	//export media type
	public static final String EXPORT_IMAGE_TYPE = "image/jpeg";
	public static final String EXPORT_IMAGE_EXT = ".jpg";
	
	//export image path
	public final static String EXPORT_IMAGE_TMP_PATH(Context context){
		// The export file names are fixed, so each write to one of these paths replaces the
		// previous file.
		return APP_PATH(context)+"/.export/export.jpg";
	}
	
	public final static String ICON_IMAGE_TMP_PATH(Context context){
		return APP_PATH(context)+"/.export/icon.jpg";
	}
	
	public final static String EXPORT_IMAGE_TMP_PATH_FORINSTAGRAM(Context context){
		return APP_PATH(context)+"/.export/export_instagram.jpg";
	}
	
	
}
