/*
 * Helpers shared by the home and editor tests. They drive the app the way a user would: they make
 * test pictures, open the editor on a picture, stand in for the media store, pick options-menu
 * items, tap Up and send swipes. Background work ends only once the main looper is idled, so
 * nearly every helper idles it itself, or tests pass a condition to waitFor. Most editor tests
 * chain writeJpeg, then loadedEditor, then menu picks or swipes, then assertions on the preview.
 */
package com.pelvara.android.instakropcircle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;
import com.pelvara.android.instakropcircle.editor.InstaKropCircleEditorActivity;
import com.pelvara.android.instakropcircle.widget.STapViewForPro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app in tests as a user does: pictures, menus, the Up button and touches. */
public final class TestSupport {

	/** Runs the main thread until the condition holds, as background tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of idle and 10 ms sleep, so roughly ten seconds before giving up.
		// Sleeping lets background threads finish and post back.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle and check makes a condition still false after the last round fail as an
		// assertion, not pass silently.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** A JPEG whose left half is blue and right half red. */
	public static File writeJpeg(String name, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// Integer division paints columns 0 to width/2-1 blue. For 60 wide that is columns 0-29
		// blue and 30-59 red. Tests sample colours with thresholds because JPEG alters pixels.
		for (int x = 0; x < width / 2; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, Color.BLUE);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/**
	 * setup() runs the editor through create, start and resume with the picture's path as the only
	 * extra; loading may still be under way when it returns.
	 */
	public static ActivityController<InstaKropCircleEditorActivity> editor(File picture) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstaKropCircleEditorActivity.class);
		intent.putExtra(InstaKropCircleConstant.EXTRA_STR_EDITPHOTO_PATH, picture.getPath());
		return Robolectric.buildActivity(InstaKropCircleEditorActivity.class, intent).setup();
	}

	/** Opens the editor on a picture and waits until the preview shows it. */
	public static InstaKropCircleEditorActivity loadedEditor(File picture) throws InterruptedException {
		final InstaKropCircleEditorActivity editor = editor(picture).get();
		// A hidden progress bar alone is not enough; the preview's bitmap must also be set before
		// the picture counts as loaded.
		waitFor(() -> editor.findViewById(R.id.middlepreview_progressbar).getVisibility() == View.GONE
				&& preview(editor).oBitmap != null);
		return editor;
	}

	public static STapViewForPro preview(Activity editor) {
		// Takes the first child of layout_control to be the preview, and the cast fails if
		// something else comes first.
		return (STapViewForPro) ((ViewGroup) editor.findViewById(R.id.layout_control)).getChildAt(0);
	}

	/** The media store: the rows put in it, each read back by its Uri with its _id and _data. */
	public static class MediaRows extends ContentProvider {
		/**
		 * Insertion order is kept, so a test can read the first row inserted through
		 * values().iterator().
		 */
		public final Map<Uri, ContentValues> rows = new LinkedHashMap<Uri, ContentValues>();

		public static MediaRows install() {
			// Registered under the media store authority, so the app's media queries and inserts
			// reach this provider in place of a real one.
			return Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		}

		public Uri add(String path) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids are the row count plus one, so rows get 1, 2, 3 in insertion order, appended to
			// whatever Uri was inserted into.
			Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
			rows.put(row, values);
			return row;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Projection, selection and order are ignored: the cursor always has _id and _data
			// columns, with one row if the exact Uri was inserted and none otherwise.
			MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID, MediaStore.MediaColumns.DATA });
			if (rows.containsKey(uri)) {
				cursor.addRow(new Object[] { ContentUris.parseId(uri), rows.get(uri).getAsString(MediaStore.MediaColumns.DATA) });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Picks the options menu item with that title, from the menu the activity builds. */
	public static void selectMenuItem(Activity activity, String title) {
		// A PopupMenu supplies a blank Menu the activity fills through its own
		// onCreateOptionsMenu. The chosen item then goes straight to onOptionsItemSelected,
		// bypassing any real action bar.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		// Scans only the top-level items in order, matching the exact title, and takes the first
		// match.
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				activity.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Taps the action bar's Up button. */
	public static void clickUp(Activity activity) {
		// Takes the first ImageButton child of the appcompat action bar as the Up button; no such
		// child fails the test.
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no Up button");
	}

	/** The place of a view's centre in its window. */
	public static int[] centreOf(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Integer halving rounds down, so for odd sizes the centre is half a pixel up and left.
		return new int[] { location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2 };
	}

	/** A finger put down at (x, y) in the window, moved by (dx, dy) and lifted. */
	public static void swipe(Activity activity, int x, int y, int dx, int dy) {
		View root = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		// Events go to the decor view, so the whole hierarchy routes the touch as it would for a
		// real finger.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves, each a quarter of the way. For dx = -20 they land at x-5, x-10, x-15 and
		// x-20, 10 ms apart. Idling before each lets work posted by the previous event run.
		for (int step = 1; step <= 4; step++) {
			shadowOf(Looper.getMainLooper()).idle();
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
					x + dx * step / 4f, y + dy * step / 4f, 0));
		}
		// The lift comes 50 ms after the press, at the full offset, and the final idle runs what
		// it posts.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
