/*
 * Decodes, downsamples, rotates, resizes and saves bitmaps, and registers image files with the
 * media store. The decode paths first read only the image bounds, turn them into an integer sample
 * size with scaleSampleSize, then decode at that size. If the sampled decode yields nothing, they
 * fall back to a full decode plus exact scaling. bitmapFromFile also applies the EXIF rotation
 * tag. The Context kept by BaseService is used only for the media-store query in getImagePath; the
 * static helpers take their own Context or none.
 */
package com.beltezo.android.commonandroid.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;

import com.beltezo.android.commonandroid.data.CommonAppFilePath;
import com.beltezo.android.commonandroid.struct.TPSize;
import com.beltezo.android.commonandroid.struct.TPSize.TPImageSize;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class BaseImageService extends BaseService{

	private static final String LOG_TAG = "BaseImageService";
	
	public BaseImageService(Context ctx) {
		super(ctx);
	}
	
	//using current outputsize decode file
	public Bitmap decodeImageFile(String imageFilePath, TPSize pOutPutSize) throws FileNotFoundException{
		// The sample size comes from scaleSampleSize, so a 3000x2000 image requested at 1000x1000
		// is decoded with inSampleSize 3.
		TPSize orgImageSize = getImageSizeFromFile(imageFilePath);
		int sampleSize = scaleSampleSize(pOutPutSize,orgImageSize);
		Bitmap bitmap = bitmapFromFile(new File(imageFilePath),sampleSize);
		// Only when the sampled decode returns null is the whole file decoded again and stretched
		// to exactly the requested width and height, so this path does not keep the aspect ratio
		// and skips the EXIF rotation.
		if(bitmap==null){
			Log.d("imgdebug-test","i am in here exaust");
			bitmap = BitmapFactory.decodeFile(imageFilePath);
			if(bitmap!=null){
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, pOutPutSize.width, pOutPutSize.height, true);
				bitmap.recycle();
				bitmap = tempBitmap;
			}
		}
		// Requests garbage collection after the large temporary bitmaps; the runtime may treat
		// this only as a hint.
		System.gc();
		Runtime.getRuntime().gc();
		return bitmap;
	}
	
	/**
	 * The stream is read once for bounds and again for pixels, so it is marked and reset between
	 * the two; a stream that cannot mark is buffered first.
	 */
	public Bitmap decodeImageInputStream(InputStream inputStream, TPSize pOutPutSize){
		if (!inputStream.markSupported()) {
			inputStream = new BufferedInputStream(inputStream);
		}
		// Marking with Integer.MAX_VALUE keeps every byte read by the bounds pass available to
		// reset, however large the image.
		inputStream.mark(Integer.MAX_VALUE);
		TPSize orgImageSize = getImageSizeFromInputStream(inputStream);
		try {
			inputStream.reset();
		} catch (IOException e) {
			// If the stream cannot be rewound, the method returns null instead of decoding from a
			// shifted position.
			return null;
		}
		int sampleSize = scaleSampleSize(pOutPutSize,orgImageSize);
		Bitmap bitmap = bitmapFromInputStream(inputStream,sampleSize);
		// As in decodeImageFile, a failed sampled decode falls back to a full decode scaled to the
		// exact requested size.
		if(bitmap==null){
			bitmap = BitmapFactory.decodeStream(inputStream);
			if(bitmap!=null){
				Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, pOutPutSize.width, pOutPutSize.height, true);
				bitmap.recycle();
				if(tempBitmap!=null){
					bitmap = tempBitmap;
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Downsamples by a ratio taken from the shorter side only: a 4000x3000 file requested at
	 * 1000x1000 has width greater than height, so inSampleSize is round(3000/1000) = 3. Images
	 * already within both limits keep sample 1.
	 */
	public static Bitmap getFitBitmap(String srcPath, int pWidth, int pHeight){
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; 
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeFile(srcPath, options); 
        
        // Raw height and width of image 
        final int height = options.outHeight; 
        final int width = options.outWidth; 
        int inSampleSize = 1;
        
        if (height > pHeight || width > pWidth) { 
            
            // Calculate ratios of height and width to requested height and width 
            if(width>height){
            	inSampleSize = Math.round((float)height / (float)pHeight);
            }else{
            	inSampleSize = Math.round((float)width / (float)pWidth);
            }
        } 
        options.inSampleSize = inSampleSize; 
     
        // Decode bitmap with inSampleSize set 
        options.inJustDecodeBounds = false; 
        return BitmapFactory.decodeFile(srcPath, options);
        
	}
	
	/**
	 * Decodes the file at the given sample size and turns it upright from its EXIF orientation
	 * tag. Only the 90, 180 and 270 rotation values are handled, so other orientations come back
	 * as decoded. Returns null for a missing file, a failed decode, an unreadable EXIF block or an
	 * out-of-memory error.
	 */
	public Bitmap bitmapFromFile(File file, int sampleSize) throws FileNotFoundException{
		if(file != null && file.exists()){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			try {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				// images without an orientation tag are left unrotated
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				Matrix matrix = new Matrix();
				Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
				// a file that does not decode gives null, whatever its orientation tag
				if (bmp == null) {
					return null;
				}
				if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
					matrix.postRotate(180);
					// createBitmap with the rotation matrix builds a new bitmap; for 90 and 270
					// its width and height are swapped relative to the decoded one.
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
					matrix.postRotate(90);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
				} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
					matrix.postRotate(270);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
				}
				return bmp;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Decodes straight from the stream at the given sample size, with no EXIF rotation; a null
	 * stream or undecodable data gives null.
	 */
	public Bitmap bitmapFromInputStream(InputStream inputStream, int sampleSize){
		Bitmap bitmap = null;
		if(inputStream!=null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(inputStream,null,options);
		}
		return bitmap;
	}
	
	/**
	 * Returns the result of compress; a null bitmap or path gives false without touching the disk.
	 * The stream is closed in finally, and a failure on close surfaces as an IOException.
	 */
	public boolean bitmapToFile(Bitmap bitmap, String outputFilePath, CompressFormat typeFormat, int quality) throws IOException{
		boolean result = false;
		if(bitmap!=null && outputFilePath!=null){
			FileOutputStream out = null; 
			try {
				out = new FileOutputStream(outputFilePath);
				result = bitmap.compress(typeFormat, quality, out);
			}catch (FileNotFoundException e) {
				Log.d(LOG_TAG, "bitmapToFile error!");
				throw e;
			}finally {
				if (out != null)
					out.close();
			}
		}
		return result;
	}


	/**
	 * Inserts a row for an existing image file into the external images table and returns the new
	 * content URI, or null when the file is missing. Null title and description fall back to the
	 * file name, a zero dateTaken to the current time, and a null mimeType to the export image
	 * type.
	 */
	public static Uri saveMediaEntry(Context context, String imagePath, String title,
			String description, long dateTaken, int orientation, Location loc,
			String mimeType) {
		Uri uri = null;
		File file = new File(imagePath);
		if (!file.exists()) {
			return uri;
		}
		if (title == null) {
			title = file.getName();
		}
		if (description == null) {
			description = file.getName();
		}
		if (dateTaken == 0) {
			dateTaken = System.currentTimeMillis();
		}
		if (mimeType == null) {
			mimeType = CommonAppFilePath.EXPORT_IMAGE_TYPE;
		}
		ContentValues v = new ContentValues();
		v.put(ImageColumns.TITLE, title);
		v.put(ImageColumns.DISPLAY_NAME, title);
		v.put(ImageColumns.DESCRIPTION, description);
		v.put(ImageColumns.DATE_ADDED, dateTaken);
		v.put(ImageColumns.DATE_TAKEN, dateTaken);
		v.put(ImageColumns.DATE_MODIFIED, dateTaken);
		v.put(ImageColumns.MIME_TYPE, mimeType);
		v.put(ImageColumns.ORIENTATION, orientation);

		// The bucket comes from the parent folder: the hashCode of its lowercased path is the
		// bucket ID and its lowercased name is the display name, so files in one folder share a
		// bucket.
		File parent = file.getParentFile();
		String path = parent.toString().toLowerCase();
		String name = parent.getName().toLowerCase();
		v.put(ImageColumns.BUCKET_ID, path.hashCode());
		v.put(ImageColumns.BUCKET_DISPLAY_NAME, name);
		v.put(ImageColumns.SIZE, file.length());

		if (loc != null) {
			v.put(ImageColumns.LATITUDE, loc.getLatitude());
			v.put(ImageColumns.LONGITUDE, loc.getLongitude());
		}
		// DATA records imagePath exactly as passed, without normalizing it.
		v.put(ImageColumns.DATA, imagePath);
		ContentResolver resolver = context.getContentResolver();
		uri = resolver
				.insert(Images.Media.EXTERNAL_CONTENT_URI, v);
		return uri;
	}

	
	/**
	 * Identifies a picture by its first two bytes: each byte's unsigned decimal value is appended
	 * to a string, so bytes 255 and 216 give "255216", which matches the jpeg case. Returns true
	 * only for the three listed cases; unknown types, empty files and unreadable files give false.
	 */
	public boolean checkPicture(String imageFile) {

		try {
			FileInputStream fileInputStream = new FileInputStream(imageFile);

			int bufferSize = 2;
			byte[] buffer = new byte[bufferSize];
			String fileCodeStr = "";
			String errorStr = "";
			int isGood;

			isGood = fileInputStream.read(buffer);

			if (isGood != -1) {

				for (int i = 0; i < buffer.length; i++)
					fileCodeStr += Integer.toString(buffer[i] & 0xFF);

					switch (Integer.parseInt(fileCodeStr)) {
					case 255216: // jpeg
					case 13780: // png
					case 6677: // bmp
						fileInputStream.close();
						return true;
					default:
						errorStr = "unknown type: " + fileCodeStr;
						break;
					}
			}
			System.out.println(errorStr);
			if (fileInputStream != null)
				fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Scales width and height by separate factors, so the result has exactly the required size and
	 * may be stretched; for example, 200x100 to 100x100 scales by 0.5 and 1.0. A null bitmap gives
	 * null.
	 */
	public Bitmap resize(Bitmap pBitmap, TPImageSize pRequirdSize){
		Bitmap resizedBitmap = null;
		if(pBitmap!=null){
			int width = pBitmap.getWidth();
	        int height = pBitmap.getHeight();
	        float scaleWidth = ((float)pRequirdSize.width / (float)width);
	        float scaleHeight = ((float) pRequirdSize.height / (float)height);
	        Matrix matrix = new Matrix();
	        matrix.postScale(scaleWidth, scaleHeight);
	        resizedBitmap = Bitmap.createBitmap(pBitmap, 0, 0, width, height, matrix, true);
		}
		return resizedBitmap;
	}
	
	/**
	 * Returns the size the image would have when decoded with a sample size that fits maxSize, or
	 * null when the image already fits. Ratios use the ceiling: a 4000x3000 file with maxSize 1000
	 * gives yRatio 3 and xRatio 4, so the sample size is 4. A 900x800 file gives 1 and 1 and
	 * returns null.
	 */
	public TPImageSize getScaleSize(String imageFilePath, int maxSize){
		TPImageSize mySize = null;
		if(imageFilePath!=null){
			float imagew = maxSize;
			float imageh = maxSize;
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, bitmapFactoryOptions);
			int yRatio = (int)Math.ceil(bitmapFactoryOptions.outHeight/imageh);
			int xRatio = (int)Math.ceil(bitmapFactoryOptions.outWidth/imagew);
			Log.d("imgdebug-test", "output size:" + bitmapFactoryOptions.outWidth + "," + bitmapFactoryOptions.outHeight);
			Log.d("imgdebug-test", "yRatio:" + yRatio);
			Log.d("imgdebug-test", "xRatio:" + xRatio);

			if (yRatio > 1 || xRatio > 1) {
				if (yRatio > xRatio) {
					bitmapFactoryOptions.inSampleSize = yRatio;
				} else {
					bitmapFactoryOptions.inSampleSize = xRatio;
				}
				Log.d("imgdebug-test", "inSampleSize:"+bitmapFactoryOptions.inSampleSize);
				// inJustDecodeBounds is still true, so this second pass only reads the bounds
				// again, now for the chosen sample size, without decoding pixels.
				BitmapFactory.decodeFile(imageFilePath, bitmapFactoryOptions);
				mySize = new TPImageSize(bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
			}
		}
		return mySize;
	}
	
	/**
	 * Reads only the header for width and height; only a null path yields null, and an undecodable
	 * file still produces a size object.
	 */
	public TPImageSize getImageSizeFromFile(String imageFilePath) {
		TPImageSize mySize = null;
		if (imageFilePath != null) {
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, bitmapFactoryOptions);
			mySize = new TPImageSize(bitmapFactoryOptions.outWidth,bitmapFactoryOptions.outHeight);
		}
		return mySize;
	}
	
	/**
	 * The bounds read consumes bytes from the stream, so a caller that decodes afterward must
	 * rewind it, as decodeImageInputStream does.
	 */
	public TPImageSize getImageSizeFromInputStream(InputStream inputStream){
		TPImageSize mySize = null;
		if(inputStream!=null){
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream,null,bitmapFactoryOptions);
			mySize = new TPImageSize(bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
		}
		return mySize;
	}
	
	/**
	 * Picks the larger of the height and width ratios, each rounded half up, and returns 1 unless
	 * one of them exceeds 1. For a 3000x2000 original and a 1000x1000 requested size, yRatio is 2
	 * and xRatio is 3, so 3 is returned; a 1400x1400 original gives ratios of 1, since 1.4 rounds
	 * down, and so returns 1.
	 */
	public int scaleSampleSize(TPSize pRequirdSize, TPSize pOriginalImageSize){
		int result= 1;
		int yRatio = new BigDecimal((double)pOriginalImageSize.height/pRequirdSize.height).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		int xRatio = new BigDecimal((double)pOriginalImageSize.width/pRequirdSize.width).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		if (yRatio > 1 || xRatio > 1) {
			if (yRatio > xRatio) {
				result = yRatio;
			} else {
				result = xRatio;
			}
		}
		return result;
	}
	
	/**
	 * Looks up the media-store image row with this ID and returns the string in column 1 of the
	 * first row, or null when no row matches; the cursor is closed in either case.
	 */
	public String getImagePath(int imageId){
		Uri uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
		ContentResolver cr = ctx.getContentResolver();
		String imagePath = null;
		Cursor cursor = cr.query(uri, null, null, null, null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			imagePath = cursor.getString(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		return imagePath;
	}
	

}
