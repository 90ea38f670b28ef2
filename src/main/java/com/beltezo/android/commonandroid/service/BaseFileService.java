/*
 * Copies files and assets to paths on disk, creates folders, checks whether paths exist and
 * deletes files. Every copy routine goes through copyInputStreamToPath, which creates a missing
 * parent folder, copies in 1 KB chunks and closes both streams. IOExceptions are logged and
 * rethrown to the caller. The asset copy needs a Context, either the one held by BaseService or
 * one passed to the static overload.
 */
package com.beltezo.android.commonandroid.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseFileService extends BaseService{

	private static final String LOG_TAG = "BaseFileService";

	public BaseFileService(Context _ctx) {
		super(_ctx);
	}

	/**
	 * A null path is reported as not existing rather than throwing.
	 */
	public static boolean isItemExisted(String path) {
		boolean exist = false;
		if(path!=null){
			File file = new File(path);
			if(file!=null){
				exist = file.exists();
			}
		}
		return exist;
	}

	/**
	 * Returns the result of mkdirs, so the result is false when the folder already exists or the
	 * path is null; a SecurityException is logged and rethrown.
	 */
	public static boolean createDirectory(String path) throws SecurityException {
		boolean suc = false;
		if(path!=null){
			File folder = new File(path);
			if(folder!=null){
				try{
					suc = folder.mkdirs();
				}catch(SecurityException error){
					Log.d(LOG_TAG, "create directory error!");
					throw error;
				}
			}
		}
		return suc;
	}

	public boolean copyAssetFileToPath(String assetPath, String path) throws IOException{
		boolean result = false;
		// A null or empty asset name or destination returns false without opening anything.
		if(assetPath!=null && assetPath.length()>0 && path!=null && path.length()>0){
			AssetManager assetMan = ctx.getAssets();
			try {
				InputStream in = assetMan.open(assetPath);
				result = copyInputStreamToPath(in,path);
			} catch (IOException e) {
				Log.d(LOG_TAG, "copy asset file error!");
				throw e;
			}
		}
		return result;
	}
	
	public static boolean copyAssetFileToPath(Context context, String assetPath, String path) throws IOException{
		boolean result = false;
		if(assetPath!=null && assetPath.length()>0 && path!=null && path.length()>0){
			AssetManager assetMan = context.getAssets();
			try {
				InputStream in = assetMan.open(assetPath);
				result = copyInputStreamToPath(in,path);
			} catch (IOException e) {
				Log.d(LOG_TAG, "copy asset file error!");
				throw e;
			}
		}
		return result;
	}
	
	public static boolean copyInputStreamToPath(InputStream in, String path) throws IOException{
		boolean result = false;
		if(in!=null && path!=null && path.length()>0){
			OutputStream out = null;
			File targetFile = new File(path);
			try {
				// If the path has no parent, getParent is null, isItemExisted reports false and
				// createDirectory does nothing, so the copy goes ahead with the bare file name.
				if(isItemExisted(targetFile.getParent())==false){
					createDirectory(targetFile.getParent());
				}
				out = new FileOutputStream(targetFile);
				byte[] buf = new byte[1024];
				int len;
				// The loop ends when read returns 0 or -1, and result turns true only after the
				// whole stream has been written.
				while ((len = in.read(buf))>0){
					out.write(buf, 0, len);
					out.flush();
				}
				result = true;
			} catch (IOException e) {
				Log.d(LOG_TAG, "copy inputstream error!");
				throw e;
			} finally {
				// Both streams are closed whether the copy succeeds or fails.
				if (out != null) {
					out.close();
				}
				in.close();
			}
		}
		return result;
	}
	
	/**
	 * Opening a missing source throws FileNotFoundException, which is logged and rethrown like any
	 * other copy error.
	 */
	public static boolean copyFileToPath(String filePath, String toPath) throws IOException{
		try{
			return copyInputStreamToPath(new FileInputStream(filePath),toPath);
		}catch(IOException error){
			Log.d(LOG_TAG, "copyFileToPath error!");
			throw error;
		}
	}
	
	public static boolean hasSDCard(){
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns the result of File.delete, so the result is false when nothing was deleted, for
	 * example for a missing path.
	 */
	public static boolean deleteItem(String item){
		File targetFile = new File(item);
		return targetFile.delete();
	}
	
}
