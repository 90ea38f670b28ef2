/*
 * Checks, under Robolectric, the common library's path builders against the shadowed storage
 * state, the size struct, the shared-state holder and the billing log helper. The storage state is
 * set before each path is read, and the expected paths are built from the same app_name string the
 * app uses.
 */
package com.beltezo.android.commonandroid;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.beltezo.android.commonandroid.data.CommonAppFilePath;
import com.beltezo.android.commonandroid.struct.TPSize;
import com.meltanix.tutorial.simpleinappbillingv3.util.IAPLog;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void appFilesLieUnderTheAppsFolderOnTheSdCardOrElseInternally() {
		// With the card removed, the app folder is expected under the internal files folder, and
		// temporary export files go in the hidden .export folder below it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		String internal = ctx.getFilesDir().getAbsolutePath() + "/" + ctx.getString(R.string.app_name);
		assertEquals(internal, CommonAppFilePath.APP_PATH(ctx));
		assertEquals(internal + "/.export/export.jpg", CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(ctx));
		assertEquals(internal + "/.export/icon.jpg", CommonAppFilePath.ICON_IMAGE_TMP_PATH(ctx));
		assertEquals(internal + "/.export/export_instagram.jpg", CommonAppFilePath.EXPORT_IMAGE_TMP_PATH_FORINSTAGRAM(ctx));

		// Once storage is mounted, the same app-name folder is expected under external storage
		// instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String external = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getString(R.string.app_name);
		assertEquals(external + "/.framethumb", CommonAppFilePath.FRAME_THUMB_FOLDER(ctx));
	}

	@Test
	public void sizesTheSharedStateHolderAndTheBillingLogLine() {
		TPSize size = TPSize.makeSize(720, 1024);
		assertEquals(720, size.width);
		assertEquals(1024, size.height);

		Date now = new Date();
		PubShareService.getInstance().setServerTime(now);
		PubShareService.getInstance().setShoudUseBackupUrl(true);
		// assertSame expects the very Date object back, not an equal copy.
		assertSame(now, PubShareService.getInstance().getServerTime());
		assertTrue(PubShareService.getInstance().isShoudUseBackupUrl());

		IAPLog.d("purchase finished");
		// The line is expected under the tag SIAPv3, and get(0) relies on it being the first entry
		// for that tag in this test.
		assertEquals("purchase finished", ShadowLog.getLogsForTag("SIAPv3").get(0).msg);
	}
}
