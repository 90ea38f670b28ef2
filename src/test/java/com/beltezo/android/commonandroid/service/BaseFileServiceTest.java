/*
 * Exercises BaseFileService's static and instance helpers inside a folder under the app's cache.
 * Each step builds on the one before: a folder is made, then an asset, a stream and a file are
 * copied into subfolders that don't exist yet, and at the end a folder that still holds a file is
 * refused for deletion. A missing source is expected to throw an IOException out of the call
 * rather than return false. SD card presence is expected to follow the shadowed storage state
 * alone.
 */
package com.beltezo.android.commonandroid.service;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseFileServiceTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	/**
	 * Reads a whole file as UTF-8 text so that copied contents can be compared as strings.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void assetsStreamsAndFilesAreCopiedIntoNewFolders() throws Exception {
		File root = new File(ctx.getCacheDir(), "copies");
		assertFalse(BaseFileService.isItemExisted(root.getPath()));
		// A null path is expected to count as not existing rather than throw.
		assertFalse(BaseFileService.isItemExisted(null));
		assertTrue(BaseFileService.createDirectory(root.getPath()));
		// Creating a folder that already exists is expected to return false, not true.
		assertFalse(BaseFileService.createDirectory(root.getPath()));
		assertTrue(BaseFileService.isItemExisted(root.getPath()));

		File asset = new File(root, "a/sample.txt");
		// Folder a doesn't exist yet, so the copy is expected to create it. The asset's text ends
		// in a newline, which the comparison includes.
		assertTrue(new BaseFileService(ctx).copyAssetFileToPath("sample.txt", asset.getPath()));
		assertEquals("an asset to copy\n", read(asset));
		File assetAgain = new File(root, "b/sample.txt");
		assertTrue(BaseFileService.copyAssetFileToPath(ctx, "sample.txt", assetAgain.getPath()));
		// An empty asset name is expected to return false, while a missing name throws (see
		// below).
		assertFalse(BaseFileService.copyAssetFileToPath(ctx, "", assetAgain.getPath()));

		File stream = new File(root, "c/d/stream.txt");
		// Both c and d are missing, so more than one level of folders is expected to be made.
		assertTrue(BaseFileService.copyInputStreamToPath(new ByteArrayInputStream("streamed".getBytes()), stream.getPath()));
		assertEquals("streamed", read(stream));

		File copy = new File(root, "e/copy.txt");
		assertTrue(BaseFileService.copyFileToPath(stream.getPath(), copy.getPath()));
		assertEquals("streamed", read(copy));

		// Folder e still holds copy.txt, so deleting it is expected to fail; the file itself can
		// be deleted.
		assertFalse(BaseFileService.deleteItem(new File(root, "e").getPath()));
		assertTrue(BaseFileService.deleteItem(copy.getPath()));
		assertFalse(copy.exists());
	}

	@Test
	public void aMissingSourceIsAnError() {
		assertThrows(java.io.IOException.class, () -> BaseFileService.copyAssetFileToPath(ctx, "missing.txt",
				new File(ctx.getCacheDir(), "x.txt").getPath()));
		assertThrows(java.io.IOException.class, () -> BaseFileService.copyFileToPath(
				new File(ctx.getCacheDir(), "missing.txt").getPath(), new File(ctx.getCacheDir(), "y.txt").getPath()));
	}

	@Test
	public void theSdCardIsPresentWhenExternalStorageIsMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(BaseFileService.hasSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(BaseFileService.hasSDCard());
	}
}
