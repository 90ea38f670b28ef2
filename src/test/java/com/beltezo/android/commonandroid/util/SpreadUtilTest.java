/*
 * Checks three spread-util classes against one another: SpreadUtil, this package's
 * InstaFrameSpreadUtil and the app's own InstaFrameSpreadUtil. Each test mixes callers, writing
 * through one class and reading through another, so all three must share one store. The tests
 * cover start and edit counters, the first-start flag and last update time, and the
 * recommended-app and display lists kept as JSON in shared preferences. They also cover date text,
 * app and device identity, and finding and opening installed apps. Robolectric gives each test
 * fresh preferences, so every test starts from empty stores.
 */
package com.beltezo.android.commonandroid.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.beltezo.android.commonandroid.constance.Constance;
import com.beltezo.android.commonandroid.data.LocalDisplayAppDO;
import com.beltezo.android.commonandroid.data.NormalAlertDO;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpreadUtilTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void startAndEditCountsAreKeptAndClearedInOneStoreForAllThreeClasses() {
		// One increment from each class gives "3" to all readers, so they share one counter.
		// Counts come back as strings.
		SpreadUtil.countAndSaveStartTimes(ctx);
		InstaFrameSpreadUtil.countAndSaveStartTimes(ctx);
		com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.countAndSaveStartTimes(ctx);
		assertEquals("3", SpreadUtil.getStartTimes(ctx));
		assertEquals("3", InstaFrameSpreadUtil.getStartTimes(ctx));

		// Edits have their own counter: two edits leave the start count at "3".
		InstaFrameSpreadUtil.countAndSaveEditTimes(ctx);
		InstaFrameSpreadUtil.countAndSaveEditTimes(ctx);
		assertEquals("2", com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.getEditTimes(ctx));
		assertEquals("3", SpreadUtil.getStartTimes(ctx));

		InstaFrameSpreadUtil.clearEditTimes(ctx);
		SpreadUtil.clearStartTimes(ctx);
		// A cleared count reads "0", not empty or null.
		assertEquals("0", InstaFrameSpreadUtil.getEditTimes(ctx));
		assertEquals("0", com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.getStartTimes(ctx));
	}

	@Test
	public void theFirstStartFlagAndLastUpdateTimeAreKept() {
		// In a fresh store the flag reads false and the update time reads 0.
		assertFalse(SpreadUtil.isAppFirstStarted(ctx));
		assertEquals(0, InstaFrameSpreadUtil.getLastUpdateTime(ctx));

		InstaFrameSpreadUtil.setIsAppFirstStart(true, ctx);
		SpreadUtil.setLastUpdateTime(1234L, ctx);

		assertTrue(com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.isAppFirstStarted(ctx));
		assertEquals(1234L, InstaFrameSpreadUtil.getLastUpdateTime(ctx));
	}

	private static NormalAlertDO frameMaker() {
		NormalAlertDO app = new NormalAlertDO();
		app.setAppName("Frame Maker");
		app.setAppDesc("Frames");
		app.setAppLocalUrl("https://play.google.com/store/apps/details?id=com.example.frame");
		app.setAppPackageName("com.example.frame");
		return app;
	}

	@Test
	public void theRecommendedAndDisplayListsAreKeptAsJson() {
		NormalAlertDO app = frameMaker();
		// The same object is passed twice, and both copies are expected to be kept.
		InstaFrameSpreadUtil.saveRecommandAppInfoList(Arrays.asList(app, app), ctx);

		// Read back through a different class than the one that wrote it. Each field must survive
		// the JSON round trip.
		List<NormalAlertDO> read = SpreadUtil.getRecommandAppInfoList(ctx);
		assertEquals(2, read.size());
		assertEquals("Frame Maker", read.get(1).getAppName());
		assertEquals("com.example.frame", read.get(1).getAppPackageName());
		assertEquals(app.getAppLocalUrl(), read.get(1).getAppLocalUrl());

		LocalDisplayAppDO shown = new LocalDisplayAppDO();
		shown.setAppID("com.example.frame");
		shown.setAppStartTimes("4");
		shown.setBeginTime("2026-12-18");
		shown.setShowTimes("2");
		shown.setShowType("alert");
		SpreadUtil.saveLocalAppInfoList(Arrays.asList(shown), ctx);

		// Every display field is a string and is expected back exactly as set.
		LocalDisplayAppDO back = InstaFrameSpreadUtil.getLocalAppInfoList(ctx).get(0);
		assertEquals("com.example.frame", back.getAppID());
		assertEquals("4", back.getAppStartTimes());
		assertEquals("2026-12-18", back.getBeginTime());
		assertEquals("2", back.getShowTimes());
		assertEquals("alert", back.getShowType());
	}

	@Test
	public void anAlertsDisplaysAreCountedBesideTheRecommendedListByAllThreeClasses() throws Exception {
		NormalAlertDO app = frameMaker();
		// The recommended list is seeded so the checks below can show that counting displays
		// leaves it alone.
		SpreadUtil.saveRecommandAppInfoList(Arrays.asList(app, app), ctx);

		// Each class records its own show type for one app id, each twice. This gives three
		// records with two shows each, so a record is told apart by app id and type together.
		for (int i = 0; i < 2; i++) {
			SpreadUtil.saveDisplayInfoWithAppIDAndAlertType("app7", "banner", ctx);
			InstaFrameSpreadUtil.saveDisplayInfoWithAppIDAndAlertType("app7", "alert", ctx);
			com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.saveDisplayInfoWithAppIDAndAlertType("app7", "dialog", ctx);
		}

		List<LocalDisplayAppDO> shown = SpreadUtil.getLocalAppInfoList(ctx);
		assertEquals(3, shown.size());
		for (LocalDisplayAppDO record : shown) {
			assertEquals("app7", record.getAppID());
			assertEquals("2", record.getShowTimes());
			// Each record's begin time is expected to be written in Constance.DATE_FORMAT_STRING,
			// so it parses back to a date.
			assertNotNull(SpreadUtil.getDateFromTextAndFormate(record.getBeginTime(), Constance.DATE_FORMAT_STRING));
		}
		// The recommended list is expected to keep both entries after the display counting.
		assertEquals(2, InstaFrameSpreadUtil.getRecommandAppInfoList(ctx).size());
		assertEquals("com.example.frame", SpreadUtil.getRecommandAppInfoList(ctx).get(1).getAppPackageName());
	}

	@Test
	public void listsReadEmptyWhenNothingIsStoredAndNullWhenTheJsonIsBroken() {
		// With nothing stored, the lists come back empty, not null.
		assertTrue(SpreadUtil.getRecommandAppInfoList(ctx).isEmpty());
		assertTrue(com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.getLocalAppInfoList(ctx).isEmpty());

		// These records hold only one field each. Both getters are expected to treat them as
		// broken and return null rather than throw.
		ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, 0).edit()
				.putString(Constance.LOCAL_AD_INFO_KEY, "{\"array\":[{\"appName\":\"x\"}]}")
				.putString(Constance.LOCAL_DISPLAY_INFO_KEY, "{\"array\":[{\"appID\":\"x\"}]}").commit();

		assertNull(SpreadUtil.getRecommandAppInfoList(ctx));
		assertNull(InstaFrameSpreadUtil.getLocalAppInfoList(ctx));

		// a display counted over a broken list starts the count over
		SpreadUtil.saveDisplayInfoWithAppIDAndAlertType("app7", "banner", ctx);
		// Counting over the unreadable list starts a new list holding only this record.
		assertEquals(1, SpreadUtil.getLocalAppInfoList(ctx).size());
		ctx.getSharedPreferences(Constance.SHARED_PRENFERENCE_LOCAL_ADDRESS, 0).edit()
				.putString(Constance.LOCAL_DISPLAY_INFO_KEY, "{\"array\":[{\"appID\":\"x\"}]}").commit();
		// The same happens through the app's class: the broken record is dropped and the new
		// dialog record comes first.
		com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.saveDisplayInfoWithAppIDAndAlertType("app7", "dialog", ctx);
		assertEquals("dialog", SpreadUtil.getLocalAppInfoList(ctx).get(0).getShowType());
	}

	@Test
	public void datesAreWrittenAndReadInTheGivenFormat() throws Exception {
		Calendar when = Calendar.getInstance();
		when.set(2026, Calendar.DECEMBER, 18, 9, 30, 5);
		String text = SpreadUtil.getTextFromDateAndFormate(when.getTime(), "yyyy-MM-dd HH:mm:ss");
		assertEquals("2026-12-18 09:30:05", text);
		assertEquals(text, InstaFrameSpreadUtil.getTextFromDateAndFormate(when.getTime(), "yyyy-MM-dd HH:mm:ss"));

		Date read = com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.getDateFromTextAndFormate(text, "yyyy-MM-dd HH:mm:ss");
		// Compared in whole seconds, because the format has no milliseconds while
		// Calendar.getInstance keeps the current ones.
		assertEquals(when.getTimeInMillis() / 1000, read.getTime() / 1000);
		// Both parsers are expected to give dates equal to the millisecond.
		assertEquals(read, SpreadUtil.getDateFromTextAndFormate(text, "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void theAppAndDeviceAreIdentified() {
		// The app id is expected to be the package name, and both InstaFrameSpreadUtil classes
		// report version 1.0.
		assertEquals("com.pelvara.android.instakropcircle", SpreadUtil.getAppID(ctx));
		assertEquals("1.0", InstaFrameSpreadUtil.getAppVersion(ctx));
		assertEquals("1.0", com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.getAppVersion(ctx));
		// With no device id set, an empty string is expected, not null. Once the shadow sets one,
		// it comes back unchanged.
		assertEquals("", SpreadUtil.getDeviceID(ctx));
		shadowOf(ctx.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("358240051111110");
		assertEquals("358240051111110", InstaFrameSpreadUtil.getDeviceID(ctx));
		assertNotNull(SpreadUtil.getWifiMac(ctx));
		assertEquals("2", InstaFrameSpreadUtil.getDeviceType());
	}

	@Test
	public void anInstalledAppIsFoundAndOpenedAtItsLauncherActivity() {
		// An app that isn't installed, or an empty package name, reads as absent. Opening a
		// missing app starts nothing and doesn't throw.
		assertFalse(SpreadUtil.checkApkExist(ctx, "com.example.other"));
		assertFalse(InstaFrameSpreadUtil.checkApkExist(ctx, ""));
		SpreadUtil.openApp("com.example.other", ctx);
		assertNull(shadowOf(ctx).getNextStartedActivity());

		// The package is installed with an activity that has a MAIN/LAUNCHER filter, so its launch
		// intent can be resolved.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(ctx.getPackageManager()).installPackage(other);
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main, launcher);

		assertTrue(com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil.checkApkExist(ctx, "com.example.other"));
		android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		InstaFrameSpreadUtil.openApp("com.example.other", from);
		// The intent started from the activity is expected to name the other app's launcher
		// activity.
		assertEquals(main, shadowOf(from).getNextStartedActivity().getComponent());
	}
}
