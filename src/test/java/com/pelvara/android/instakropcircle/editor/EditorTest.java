/*
 * Tests the photo editor: EXIF orientation and decode size on loading, an unreadable file, picking
 * a new picture, dragging and turning the picture, the mask opacity bar, saving, sharing to chosen
 * apps or any app, and the free build's ads. Most tests open the editor with loadedEditor on a
 * JPEG from writeJpeg, so the picture's left half is blue and right half red, and pixel checks
 * depend on that. Menu actions go through selectMenuItem, and background saves or shares are
 * awaited by polling for a toast or a started activity. Stored settings such as the save path, the
 * output size type and the edit count are set through InstaFrameSpreadUtil before the editor
 * opens.
 */
package com.pelvara.android.instakropcircle.editor;

import static com.pelvara.android.instakropcircle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.beltezo.android.commonandroid.data.CommonAppFilePath;
import com.google.ads.AdView;
import com.pelvara.android.instakropcircle.InstaKropCircleApplication;
import com.pelvara.android.instakropcircle.MainActivity;
import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	@Test
	public void loadTurnsThePictureUprightByItsExifOrientation() throws Exception {
		File picture = writeJpeg("turned.jpg", 60, 40);
		ExifInterface exif = new ExifInterface(picture.getPath());
		// By the EXIF standard, orientation 6 calls for a quarter turn, so the 60x40 picture
		// should load as 40 wide and 60 high.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		InstaKropCircleEditorActivity editor = loadedEditor(picture);

		assertEquals(40, preview(editor).oBitmap.getWidth());
		assertEquals(60, preview(editor).oBitmap.getHeight());
	}

	@Test
	public void loadScalesDownAPictureWiderThanTheDecodeLimit() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("wide.jpg", 3600, 100));

		// A 3600-wide picture loads at 1800, half its width; height is not checked.
		assertEquals(1800, preview(editor).oBitmap.getWidth());
	}

	@Test
	public void aFileOfAnotherTypeGivesTheUnsupportedTypeDialogWhoseButtonClosesTheEditor() throws Exception {
		// Text under a .jpg name, so the editor has to find it unreadable by decoding it, not by
		// its name.
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
		try (FileWriter out = new FileWriter(text)) {
			out.write("not a picture");
		}
		final InstaKropCircleEditorActivity editor = editor(text).get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.unsupporttype), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void theGalleryButtonLoadsThePickedPicture() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("first.jpg", 60, 40));
		File second = writeJpeg("second.jpg", 30, 50);
		// The pick returns a media Uri whose row gives second.jpg's path, so the preview's width
		// changing to 30 proves that file was loaded.
		Uri picked = MediaRows.install().add(second.getPath());

		editor.galleryBtn.performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(editor).receiveResult(pick, InstaKropCircleEditorActivity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> preview(editor).oBitmap.getWidth() == 30);
	}

	@Test
	public void thePictureIsDraggedAndItsRotateIconTurnsAndResizesIt() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("move.jpg", 60, 40));
		View rotate = ((FrameLayout) editor.findViewById(R.id.layout_rotatebtn)).getChildAt(0);
		int[] corner = centreOf(rotate);
		int[] centre = centreOf(editor.findViewById(R.id.layout_control));

		// one finger on the picture moves it, and the icon with its corner
		swipe(editor, centre[0], centre[1], -20, -10);
		// The icon moves by the same (-20, -10) as the finger that dragged the picture.
		assertArrayEquals(new int[] { corner[0] - 20, corner[1] - 10 }, centreOf(rotate));

		// the icon, held just inside its corner, pulled a quarter turn round the picture's centre
		// and out to twice its distance
		int ax = corner[0] - centre[0], ay = corner[1] - centre[1];
		int fx = ax - 8, fy = ay - 8;
		// The finger starts at f = (fx, fy) from the moved centre and ends at f plus the swipe,
		// which is (-2fy, 2fx): f turned a quarter turn clockwise on screen and doubled in length.
		// For a = (100, -80), f = (92, -88) ends at (176, 184), and the icon should land near
		// (160, 200), within 3 px.
		swipe(editor, centre[0] - 20 + fx, centre[1] - 10 + fy, -2 * fy - fx, 2 * fx - fy);
		int[] turned = centreOf(rotate);
		assertEquals(centre[0] - 20 - 2 * ay, turned[0], 3);
		assertEquals(centre[1] - 10 + 2 * ax, turned[1], 3);
	}

	@Test
	public void theOpacityBarSetsTheMasksAlpha() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("alpha.jpg", 60, 40));
		ImageView mask = (ImageView) editor.findViewById(R.id.imageview_mask);
		// Drawable alpha runs from 0 to 255. The test expects 51 on load and 153 after the bar is
		// set to 50.
		assertEquals(51, mask.getDrawable().getAlpha());

		((SeekBar) editor.findViewById(R.id.seekbar_alphacontroller)).setProgress(50);

		assertEquals(153, mask.getDrawable().getAlpha());
	}

	@Test
	public void saveWritesASquareJpegOfTheSavedSizeAndRegistersIt() throws Exception {
		// Size type 1 is expected to give a 1024-pixel square output.
		InstaFrameSpreadUtil.setSavedImageSizeType(1, RuntimeEnvironment.getApplication());
		MediaRows media = MediaRows.install();
		final InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("save.jpg", 60, 40));

		selectMenuItem(editor, "Save");
		waitFor(() -> ShadowToast.getLatestToast() != null);

		String told = ShadowToast.getTextOfLatestToast().toString();
		String prefix = editor.getString(R.string.picture_has_saved_to);
		assertTrue(told, told.startsWith(prefix));
		String path = told.substring(prefix.length());
		// The file must be written straight into the stored save directory.
		assertEquals(InstaFrameSpreadUtil.getSavedImagePath(editor), new File(path).getParent());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertEquals(1024, size.outWidth);
		assertEquals(1024, size.outHeight);
		// The fake media provider was installed before the editor, so the app's registration of
		// the saved file is its first row.
		ContentValues row = media.rows.values().iterator().next();
		assertEquals(path, row.getAsString(MediaStore.Images.ImageColumns.DATA));

		// the picture fills the middle of the output; the mask shows in its corner
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertTrue(android.graphics.Color.red(saved.getPixel(900, 512)) > 200);
		assertTrue(android.graphics.Color.blue(saved.getPixel(100, 512)) > 200);
	}

	@Test
	public void aSaveThatCannotWriteIsTold() throws Exception {
		File blocker = writeJpeg("blocker.jpg", 4, 4);
		// The save directory is placed under a regular file, so it cannot be created and the save
		// must fail.
		InstaFrameSpreadUtil.setSavedImagePath(blocker.getPath() + "/out", RuntimeEnvironment.getApplication());
		final InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("fail.jpg", 60, 40));

		selectMenuItem(editor, "Save");
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(editor.getString(R.string.picture_saved_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareToAMissingAppOffersItsStorePage() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("share.jpg", 60, 40));

		selectMenuItem(editor, "Twitter");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please install Twitter first", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(editor).getNextStartedActivity();
		// With Twitter not installed, the negative button opens its store page by this market URL.
		assertEquals(Uri.parse("http://market.android.com/details?id=com.twitter.android"), store.getData());
	}

	@Test
	public void shareToAnInstalledAppWritesTheExportFileAndOpensAChooserForIt() throws Exception {
		// Installs the package along with an activity that takes image/jpeg sends, so the app
		// treats Instagram as installed.
		installSendActivity("com.instagram.android");
		final InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("insta.jpg", 60, 40));

		selectMenuItem(editor, "Instagram");
		// The export file is written in the background, so the test polls until the chooser
		// starts.
		waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.instagram.android", target.getPackage());
		String export = CommonAppFilePath.EXPORT_IMAGE_TMP_PATH(editor);
		assertEquals(Uri.fromFile(new File(export)), target.getParcelableExtra(Intent.EXTRA_STREAM));
		Bitmap exported = BitmapFactory.decodeFile(export);
		// The export is a 720-pixel square, which differs from the saved size.
		assertEquals(720, exported.getWidth());
		assertEquals(720, exported.getHeight());
	}

	@Test
	public void shareToOtherOpensTheGenericChooser() throws Exception {
		final InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("other.jpg", 60, 40));

		selectMenuItem(editor, "Other");
		waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

		Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// No package on the send intent means every app that takes a JPEG is offered.
		assertNull(send.getPackage());
		assertEquals("image/jpeg", send.getType());
	}

	@Test
	public void theFreeBuildShowsABannerAndAnInterstitialEverySeventhCountedEdit() throws Exception {
		// Six counted edits before the editor opens; opening it counts the seventh, which shows
		// the interstitial and resets the count to "0".
		for (int i = 0; i < 6; i++) {
			InstaFrameSpreadUtil.countAndSaveEditTimes(RuntimeEnvironment.getApplication());
		}
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("ads.jpg", 60, 40));

		assertFalse(((InstaKropCircleApplication) editor.getApplication()).isAppPro());
		RelativeLayout ads = (RelativeLayout) editor.findViewById(R.id.layout_ads);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertNotNull(editor.interstitial);
		assertEquals("0", InstaFrameSpreadUtil.getEditTimes(editor));
		boolean shown = false;
		// The interstitial's display is read from the log, from any "show" message under the
		// InterstitialAd tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			shown |= item.msg.equals("show");
		}
		assertTrue(shown);
	}

	@Test
	public void upReturns() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("up.jpg", 60, 40));

		clickUp(editor);

		assertTrue(editor.isFinishing());
	}

	private static void installSendActivity(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName share = new ComponentName(packageName, packageName + ".Share");
		// The activity must exist before an intent filter can be attached to it.
		pm.addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// addDataType throws a checked exception for a malformed MIME type, which a fixed
		// "image/jpeg" never is, so it is rethrown as a failure.
		try {
			filter.addDataType("image/jpeg");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		pm.addIntentFilterForActivity(share, filter);
	}
}
