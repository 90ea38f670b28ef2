/*
 * Tests the home screen by launching the app's launcher activity and checking the 2x2 button grid,
 * how gallery and camera results reach the editor, and the recommended-apps feed. Each test gets a
 * local HTTP server with the feed, and the app's feed URL points at it, so a start fetches from
 * this machine and the request count can be read. The pick, capture and chooser activities never
 * run. Their results go back into the home activity through Robolectric's shadow, and the intent
 * it starts next is read in their place. Stored fetch time, start count and app list are set or
 * read through SpreadUtil to choose and check each case.
 */
package com.pelvara.android.instakropcircle;

import static com.pelvara.android.instakropcircle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.beltezo.android.commonandroid.constance.Constance;
import com.beltezo.android.commonandroid.data.NormalAlertDO;
import com.beltezo.android.commonandroid.util.SpreadUtil;
import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;
import com.pelvara.android.instakropcircle.editor.InstaKropCircleEditorActivity;
import com.pelvara.android.instakropcircle.widget.GridRelativeLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Bound to port 0, so the system picks a free port; the URL set in serveFeed carries whichever
	 * port was given.
	 */
	private HttpServer feed;
	/**
	 * Counts every request the feed server answers, so a test can prove that a second start did
	 * not fetch again.
	 */
	private final AtomicInteger feedRequests = new AtomicInteger();
	/**
	 * Read by the handler on each request, not copied when the server starts, so a test may swap
	 * in its own feed before it calls start().
	 */
	private byte[] body;

	/** The feed of stubs/feed.xml, served on this machine; the app is pointed at it. */
	@Before
	public void serveFeed() throws Exception {
		// The path is relative, so the tests must run with the module directory as the working
		// directory.
		body = Files.readAllBytes(new File("stubs/feed.xml").toPath());
		feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			feedRequests.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		feed.start();
		// The feed address is a static field, so it is set before any activity starts and fetches.
		Constance.TMP_RECOMAND_REQUEST_URL = "http://127.0.0.1:" + feed.getAddress().getPort() + "/?feed=rss2";
	}

	@After
	public void stopFeed() {
		feed.stop(0);
	}

	/**
	 * Launches the activity that the manifest marks MAIN/LAUNCHER for this package, and asserts
	 * that it is MainActivity. get(0) throws if no launcher activity is declared. setup() runs
	 * create, start and resume.
	 */
	private static MainActivity start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), name);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/**
	 * The description is the name plus " does things", so an offer dialog for "Missing" reads
	 * "Missing\nMissing does things".
	 */
	private static NormalAlertDO app(String name, String packageName) {
		NormalAlertDO app = new NormalAlertDO();
		app.setAppName(name);
		app.setAppDesc(name + " does things");
		app.setAppLocalUrl("https://play.google.com/store/apps/details?id=" + packageName);
		app.setAppPackageName(packageName);
		return app;
	}

	@Test
	public void theLauncherOpensTheHomeGridOfFourButtons() {
		MainActivity home = start();

		// Every button is fetched from the activity, not through the grid, so the sameness checks
		// that follow prove all four share one parent.
		GridRelativeLayout grid = (GridRelativeLayout) home.findViewById(R.id.button_camera).getParent();
		assertEquals(4, grid.getChildCount());
		assertSame(grid, home.findViewById(R.id.button_gallery).getParent());
		assertSame(grid, home.findViewById(R.id.button_recommand1).getParent());
		assertSame(grid, home.findViewById(R.id.button_recommand2).getParent());
		// a 2x2 grid: camera beside gallery, the recommended apps below them
		assertEquals(home.findViewById(R.id.button_camera).getTop(), home.findViewById(R.id.button_gallery).getTop());
		// Camera to the left of gallery, and above the first recommended button, gives the 2x2
		// order; button_recommand2 sharing gallery's left edge puts it in the right column.
		assertTrue(home.findViewById(R.id.button_camera).getLeft() < home.findViewById(R.id.button_gallery).getLeft());
		assertTrue(home.findViewById(R.id.button_camera).getBottom() < home.findViewById(R.id.button_recommand1).getTop());
		assertEquals(home.findViewById(R.id.button_gallery).getLeft(), home.findViewById(R.id.button_recommand2).getLeft());
	}

	@Test
	public void aGalleryPickOpensTheEditorWithThePicturesPath() {
		MainActivity home = start();
		// Registers the fake media provider, so the home screen's lookup of a content Uri reads
		// the _data column set here; the first row gets id 1.
		MediaRows rows = MediaRows.install();
		Uri picked = rows.add("/sdcard/DCIM/beach.jpg");

		home.findViewById(R.id.button_gallery).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The picker never runs; its result is handed straight to the activity's onActivityResult,
		// with the row's Uri as the data.
		shadowOf(home).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(picked));

		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(InstaKropCircleEditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/beach.jpg", editor.getStringExtra(InstaKropCircleConstant.EXTRA_STR_EDITPHOTO_PATH));

		// a row without a file path opens the editor on the Uri's own path
		Uri unnamed = rows.add(null);
		home.findViewById(R.id.button_gallery).performClick();
		pick = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(unnamed));
		assertEquals(unnamed.getPath(), shadowOf(home).getNextStartedActivity()
				.getStringExtra(InstaKropCircleConstant.EXTRA_STR_EDITPHOTO_PATH));
	}

	@Test
	public void aGalleryPickOfAFileUriOpensTheEditorWithItsAbsolutePath() throws Exception {
		MainActivity home = start();
		File picture = writeJpeg("pier.jpg", 40, 30);

		home.findViewById(R.id.button_gallery).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(picture.getAbsolutePath(), editor.getStringExtra(InstaKropCircleConstant.EXTRA_STR_EDITPHOTO_PATH));
	}

	@Test
	public void aCameraShotOpensTheEditorWithItsNewFile() {
		MainActivity home = start();

		home.findViewById(R.id.button_camera).performClick();
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera is told where to write, so its result carries no data; the test passes null
		// and expects the editor to open that same path.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath(), output.getPath().startsWith(InstaKropCircleConstant.CAMERA_SAVE_PATH));
		shadowOf(home).receiveResult(capture, MainActivity.RESULT_OK, null);

		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(output.getPath(), editor.getStringExtra(InstaKropCircleConstant.EXTRA_STR_EDITPHOTO_PATH));
	}

	@Test
	public void aStartFetchesTheFeedOnlyWhenTheLastFetchIsOverTwoMinutesOld() throws Exception {
		final MainActivity home = start();
		// The fetch runs in the background, so this polls until both stored entries appear.
		waitFor(() -> SpreadUtil.getRecommandAppInfoList(home).size() == 2);

		assertTrue(SpreadUtil.getLastUpdateTime(home) > 0);
		List<NormalAlertDO> stored = SpreadUtil.getRecommandAppInfoList(home);
		assertEquals("Frame Maker", stored.get(0).getAppName());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.framemaker", stored.get(0).getAppLocalUrl());
		assertEquals("com.example.framemaker", stored.get(0).getAppPackageName());
		assertEquals("Fit a whole photo in a square.", stored.get(1).getAppDesc());
		// The start count is stored as a String; the first start makes it "1".
		assertEquals("1", SpreadUtil.getStartTimes(home));

		// A second launch within moments of the first fetch must leave the request count at 1
		// while still raising the start count to "2".
		start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, feedRequests.get());
		assertEquals("2", SpreadUtil.getStartTimes(home));
	}

	/**
	 * Builds one RSS item; with a null link its encoded content has no anchor at all, so it has no
	 * store link to read.
	 */
	private static String item(String title, String link) {
		return "<item><title>" + title + "</title><description>d</description><content:encoded><![CDATA["
				+ (link == null ? "news" : "<a href=\"" + link + "\">Get</a>") + "]]></content:encoded></item>";
	}

	@Test
	public void aFeedItemsPackageIsTheIdOfItsStoreLinkAndAnItemWithoutALinkIsLeftOut() throws Exception {
		// Replaces the stub feed before the first start, so the handler serves these three items.
		body = ("<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
				+ item("Maker", "https://play.google.com/store/apps/dev?id=7")
				+ item("Fit", "https://play.google.com/store/apps/details?id=com.example.fit&amp;hl=en")
				+ item("News", null) + "</channel></rss>").getBytes("UTF-8");
		final MainActivity home = start();
		waitFor(() -> SpreadUtil.getRecommandAppInfoList(home).size() == 2);

		List<NormalAlertDO> stored = SpreadUtil.getRecommandAppInfoList(home);
		// A store link with no details?id still keeps its entry, but the package is stored as the
		// empty string.
		assertEquals("https://play.google.com/store/apps/dev?id=7", stored.get(0).getAppLocalUrl());
		assertEquals("", stored.get(0).getAppPackageName());
		// In the XML the ampersand is written as &amp;, so once parsed the id ends before "&hl=en"
		// and reads "com.example.fit". The "News" item has no link and is dropped, which leaves
		// two entries.
		assertEquals("com.example.fit", stored.get(1).getAppPackageName());
	}

	@Test
	public void everyTenthStartOffersTheFirstRecommendedAppThatIsNotInstalled() {
		android.app.Application context = RuntimeEnvironment.getApplication();
		// A fresh fetch time keeps the start from fetching, so the stored list below is the one
		// the offer uses.
		SpreadUtil.setLastUpdateTime(System.currentTimeMillis(), context);
		SpreadUtil.saveRecommandAppInfoList(Arrays.asList(app("Installed", "com.example.installed"),
				app("Missing", "com.example.missing")), context);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(context.getPackageManager()).installPackage(installed);
		// Ten counted starts before launch make this start the offer start; the start count
		// returns to "0" after it.
		for (int i = 0; i < 10; i++) {
			SpreadUtil.countAndSaveStartTimes(context);
		}

		MainActivity home = start();

		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Missing\nMissing does things", shadowOf(offer).getMessage().toString());
		assertEquals("0", SpreadUtil.getStartTimes(home));
		// The store download sits on the negative button. Idling runs what the click posts, so the
		// started intent can be read.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.missing"), download.getData());
	}

	@Test
	public void theRecommendedAppButtonsOfferTheStoredEntries() {
		// Setting a fresh fetch time keeps the feed from filling the list, so the list begins
		// empty.
		SpreadUtil.setLastUpdateTime(System.currentTimeMillis(), RuntimeEnvironment.getApplication());
		MainActivity home = start();
		home.findViewById(R.id.button_recommand2).performClick();
		// With nothing stored, the second recommended button shows no dialog; each test starts
		// with no dialog recorded.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		SpreadUtil.saveRecommandAppInfoList(Arrays.asList(app("First", "com.example.first"),
				app("Second", "com.example.second")), home);
		// With two entries stored, button_recommand2 offers the second one.
		home.findViewById(R.id.button_recommand2).performClick();

		assertEquals("Second\nSecond does things",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
