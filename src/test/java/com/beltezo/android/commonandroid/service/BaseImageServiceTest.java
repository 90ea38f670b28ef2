/*
 * Checks BaseImageService against real pixels under Robolectric's native graphics mode: decoding
 * at a smaller size, turning by EXIF orientation, resizing, writing files, telling a picture's
 * type, size sums and media-store entries. Most pictures come from TestSupport.writeJpeg. Its
 * colours (the left half blue, as the comment below states) let the pixel checks show which way
 * each orientation turns the picture. turned() writes a 40×20 picture and stamps an orientation
 * tag on it. MediaRows.install() records the rows inserted into the media store, so their values
 * can be read back by URI.
 */
package com.beltezo.android.commonandroid.service;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.beltezo.android.commonandroid.struct.TPSize;
import com.beltezo.android.commonandroid.struct.TPSize.TPImageSize;
import com.pelvara.android.instakropcircle.TestSupport;
import com.pelvara.android.instakropcircle.TestSupport.MediaRows;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseImageServiceTest {

	private final Application ctx = RuntimeEnvironment.getApplication();
	private final BaseImageService images = new BaseImageService(ctx);

	/**
	 * saveAttributes rewrites the file in place. The tag values follow EXIF: 6 is a quarter turn
	 * clockwise, 3 a half turn, 8 a quarter turn anticlockwise, and 1 upright.
	 */
	private static File turned(String name, String orientation) throws Exception {
		File file = TestSupport.writeJpeg(name, 40, 20);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		return file;
	}

	@Test
	public void aFileOrStreamIsDecodedAtASmallerSize() throws Exception {
		File picture = TestSupport.writeJpeg("big.jpg", 400, 200);

		// From 400×200 with a target of 100×50, exactly the target size is expected.
		Bitmap fromFile = images.decodeImageFile(picture.getPath(), new TPSize(100, 50));
		assertEquals(100, fromFile.getWidth());
		assertEquals(50, fromFile.getHeight());

		Bitmap fromStream = images.decodeImageInputStream(new BufferedInputStream(new FileInputStream(picture)), new TPSize(100, 50));
		assertEquals(100, fromStream.getWidth());
		assertEquals(50, fromStream.getHeight());
		// An unbuffered stream is expected to decode to the same width as the buffered one.
		assertEquals(100, images.decodeImageInputStream(new FileInputStream(picture), new TPSize(100, 50)).getWidth());

		// For 400×200 within 100×100, 200×100 is expected: the ratio is kept and the shorter side
		// reaches the bound, rather than the whole picture fitting inside it.
		Bitmap fitted = BaseImageService.getFitBitmap(picture.getPath(), 100, 100);
		assertEquals(200, fitted.getWidth());
		assertEquals(100, fitted.getHeight());
	}

	@Test
	public void aPictureIsTurnedByItsExifOrientation() throws Exception {
		// Orientation 6 swaps the sides, so 40×20 becomes 20×40.
		Bitmap quarter = images.bitmapFromFile(turned("six.jpg", "6"), 1);
		assertEquals(20, quarter.getWidth());
		assertEquals(40, quarter.getHeight());
		// a quarter turn clockwise puts the left (blue) half on top
		assertTrue(Color.blue(quarter.getPixel(10, 5)) > 200);

		// A half turn keeps 40×20 and moves the right half, which is red, to the left, so (5,10)
		// is red.
		Bitmap half = images.bitmapFromFile(turned("three.jpg", "3"), 1);
		assertEquals(40, half.getWidth());
		assertTrue(Color.red(half.getPixel(5, 10)) > 200);

		// A quarter turn anticlockwise puts the right (red) half on top, so (10,5) is red and the
		// width is 20.
		Bitmap threeQuarters = images.bitmapFromFile(turned("eight.jpg", "8"), 1);
		assertEquals(20, threeQuarters.getWidth());
		assertTrue(Color.red(threeQuarters.getPixel(10, 5)) > 200);

		// Upright with a second argument of 2 halves the size: 40 wide becomes 20.
		Bitmap upright = images.bitmapFromFile(turned("one.jpg", "1"), 2);
		assertEquals(20, upright.getWidth());
		// A missing file is expected to give null rather than throw.
		assertNull(images.bitmapFromFile(new File(ctx.getCacheDir(), "none.jpg"), 1));
	}

	@Test
	public void aBitmapIsResizedAndWrittenToAFile() throws Exception {
		Bitmap source = BitmapFactory.decodeFile(TestSupport.writeJpeg("resize.jpg", 40, 20).getPath());

		// 40×20 resized to 30×30 comes out exactly 30×30, so the ratio is not kept.
		Bitmap resized = images.resize(source, new TPImageSize(30, 30));
		assertEquals(30, resized.getWidth());
		assertEquals(30, resized.getHeight());

		File png = new File(ctx.getCacheDir(), "out.png");
		assertTrue(images.bitmapToFile(resized, png.getPath(), Bitmap.CompressFormat.PNG, 100));
		assertEquals(30, BitmapFactory.decodeFile(png.getPath()).getWidth());
		assertTrue(images.checkPicture(png.getPath()));
	}

	@Test
	public void aPicturesTypeIsToldByItsFirstBytes() throws Exception {
		// Only the leading bytes count. A JPEG passes, and so does a file starting with "BM".
		// Text, a file of a single byte and a missing file are all expected to give false without
		// throwing.
		assertTrue(images.checkPicture(TestSupport.writeJpeg("type.jpg", 4, 4).getPath()));
		assertTrue(images.checkPicture(write("type.bmp", new byte[] { 'B', 'M', 0, 0 }).getPath()));
		assertFalse(images.checkPicture(write("type.txt", "text".getBytes()).getPath()));
		assertFalse(images.checkPicture(write("one.bin", new byte[] { (byte) 0xFF }).getPath()));
		assertFalse(images.checkPicture(new File(ctx.getCacheDir(), "missing.jpg").getPath()));
	}

	private File write(String name, byte[] bytes) throws Exception {
		File file = new File(ctx.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	@Test
	public void sizeAndSampleSizeSums() throws Exception {
		String big = TestSupport.writeJpeg("sums.jpg", 400, 200).getPath();
		TPImageSize size = images.getImageSizeFromFile(big);
		assertEquals(400, size.width);
		assertEquals(200, size.height);

		// the scale size samples by the larger side's ratio, rounded up
		TPImageSize scaled = images.getScaleSize(big, 150);
		// 400 over 150 is about 2.67, rounded up to 3. 400/3 ≈ 133.3 and 200/3 ≈ 66.7, so about
		// 134×67, within 1.
		assertEquals(134, scaled.width, 1);
		assertEquals(67, scaled.height, 1);
		// A larger side no bigger than the limit needs no scaling, and null is expected.
		assertNull(images.getScaleSize(big, 400));

		// the sample size takes the larger ratio, rounded half up, and never goes under 1
		assertEquals(4, images.scaleSampleSize(new TPSize(1000, 1000), new TPSize(3000, 4000)));
		assertEquals(2, images.scaleSampleSize(new TPSize(1000, 1000), new TPSize(2400, 1000)));
		assertEquals(3, images.scaleSampleSize(new TPSize(1000, 1000), new TPSize(2500, 1000)));
		assertEquals(1, images.scaleSampleSize(new TPSize(1000, 1000), new TPSize(500, 800)));
	}

	@Test
	public void aMediaStoreEntryIsMadeForAFileAndItsPathReadBack() throws Exception {
		MediaRows media = MediaRows.install();
		File picture = TestSupport.writeJpeg("entry.jpg", 8, 8);

		Uri uri = BaseImageService.saveMediaEntry(ctx, picture.getPath(), null, null, 0, 90, null, null);

		ContentValues row = media.rows.get(uri);
		// The title is expected to be the file name and the MIME type to follow the .jpg
		// extension. The 90 passed in should land in the orientation column, and the size should
		// match the file's length.
		assertEquals("entry.jpg", row.getAsString(MediaStore.Images.ImageColumns.TITLE));
		assertEquals("image/jpeg", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
		assertEquals(90, (int) row.getAsInteger(MediaStore.Images.ImageColumns.ORIENTATION));
		assertEquals(picture.length(), (long) row.getAsLong(MediaStore.Images.ImageColumns.SIZE));
		// The id at the end of the returned URI is expected to lead back to the file's path.
		assertEquals(picture.getPath(), images.getImagePath((int) android.content.ContentUris.parseId(uri)));
		// A path with no file behind it is expected to make no entry and return null.
		assertNull(BaseImageService.saveMediaEntry(ctx, picture.getPath() + ".gone", null, null, 0, 0, null, null));
	}
}
