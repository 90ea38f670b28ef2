/*
 * Robolectric tests that drive the editor's colour, shape and settings screens and check what each
 * choice changes in the editor. The helper open clicks an editor button, checks which screen was
 * started for a result and builds that screen from the same intent. The helper finish then hands
 * the screen's result back to the editor. Each test must call open before working the screen and
 * finish after the screen has set its result. Mask checks read pixels from the rendered mask
 * drawable.
 */
package com.pelvara.android.instakropcircle.editor;

import static com.pelvara.android.instakropcircle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.color.ColorSelectorActivity;
import com.pelvara.android.instakropcircle.config.InstaKropCircleConfigActivity;
import com.pelvara.android.instakropcircle.mask.MaskShapeSelectorActivity;
import com.pelvara.android.instakropcircle.mask.ShapecaseAdapter;
import com.pelvara.android.instakropcircle.util.InstaFrameSpreadUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode draws real pixels, so the getPixel checks on the mask and the decoded tiles
 * test actual output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectorsTest {

	/** Opens the screen that the button starts for a result, and returns it. */
	private static <T extends Activity> T open(Activity from, View button, Class<T> screen) {
		button.performClick();
		// Peeking leaves the intent queued, so finish can later take the same intent with
		// getNextStartedActivityForResult and route the result to the right request.
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Building from the started intent passes the editor's extras to the screen, and setup
		// runs it through to resumed.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Hands the screen's result back to the editor that started it. */
	private static void finish(InstaKropCircleEditorActivity editor, Activity screen) {
		// A finishing screen is the sign that it has set its result code and intent.
		assertTrue(screen.isFinishing());
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The mask as drawn, at its drawable's own size. */
	private static Bitmap mask(InstaKropCircleEditorActivity editor) {
		Drawable drawable = ((ImageView) editor.findViewById(R.id.imageview_mask)).getDrawable();
		// The size comes from the drawable's intrinsic size, so pixel coordinates match the
		// drawable and not the ImageView's scaled bounds.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Picks the colour selector's cell at that position for the editor. */
	private static void pickColour(InstaKropCircleEditorActivity editor, int position) {
		ColorSelectorActivity selector = open(editor, editor.colorBtn, ColorSelectorActivity.class);
		// The grid is reached as the first child of the content view.
		GridView grid = (GridView) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		// The grid holds 78 cells, and this test treats positions 0 to 47 as plain colours and 48
		// to 77 as tiles.
		assertEquals(48 + 30, grid.getAdapter().getCount());
		grid.performItemClick(null, position, position);
		finish(editor, selector);
	}

	@Test
	public void aPickedColourOrTileRebuildsTheMaskCutToTheShape() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("colour.jpg", 60, 40));

		pickColour(editor, 27);
		int corner = mask(editor).getPixel(2, 2);
		// Only the RGB bits are compared, because the mask draws the colour at partial alpha,
		// which is checked on its own.
		assertEquals(Color.BLUE & 0xFFFFFF, corner & 0xFFFFFF);
		assertEquals(51, Color.alpha(corner));
		// A transparent centre shows the colour was cut to the current shape.
		assertEquals(0, Color.alpha(mask(editor).getPixel(200, 200)));

		// Position 53 is the sixth tile, which the next line decodes as image_006 for comparison.
		pickColour(editor, 48 + 5);
		Bitmap tile = BitmapFactory.decodeResource(editor.getResources(), R.drawable.image_006);
		corner = mask(editor).getPixel(2, 2);
		// The tolerance of 4 per channel absorbs small drift between the decoded tile and its
		// redrawn, semi-transparent copy.
		assertEquals(Color.red(tile.getPixel(2, 2)), Color.red(corner), 4);
		assertEquals(Color.green(tile.getPixel(2, 2)), Color.green(corner), 4);
		assertEquals(Color.blue(tile.getPixel(2, 2)), Color.blue(corner), 4);
		assertEquals(51, Color.alpha(corner));
		assertEquals(0, Color.alpha(mask(editor).getPixel(200, 200)));
	}

	@Test
	public void theShapeListOffersThreeSectionsAndItsPickChangesTheMask() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("shape.jpg", 60, 40));
		MaskShapeSelectorActivity selector = open(editor, editor.shapeBtn, MaskShapeSelectorActivity.class);
		ListView list = (ListView) selector.findViewById(R.id.sectionedGrid_list);
		// rows of five: 25 free shapes, 10 numbers, 26 letters
		assertEquals(5 + 2 + 6, list.getAdapter().getCount());
		// 61 visible items equal 25 + 10 + 26, so the last letter row shows one item and hides
		// four.
		assertEquals(61, countItems(list));
		// Row 7 (after 5 + 2 rows) starts the letters, so it shows the header, while row 8 hides
		// it.
		View firstLetters = list.getAdapter().getView(7, null, list);
		assertEquals("Letter Shape", ((TextView) firstLetters.findViewById(R.id.bookRow_header)).getText().toString());
		assertEquals(View.VISIBLE, firstLetters.findViewById(R.id.bookRow_header).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(8, null, list).findViewById(R.id.bookRow_header).getVisibility());

		// row 5 is the numbers' first: its second item is "2", the 27th shape
		ViewGroup holder = (ViewGroup) list.getAdapter().getView(5, null, list).findViewById(R.id.bookRow_itemHolder);
		// Index 1 in the first numbers row is the 2nd number, which is shape 25 + 2 = 27.
		holder.getChildAt(1).performClick();
		finish(editor, selector);

		Bitmap two = BitmapFactory.decodeResource(editor.getResources(), R.drawable.a2);
		Bitmap shown = mask(editor);
		// The test compares only transparency at sample points, as the mask tints the shape rather
		// than copying its colours.
		assertEquals(Color.alpha(two.getPixel(200, 200)) == 0, Color.alpha(shown.getPixel(200, 200)) == 0);
		assertEquals(Color.alpha(two.getPixel(150, 120)) == 0, Color.alpha(shown.getPixel(150, 120)) == 0);
		// The application stores the pick as a zero-based index, so the 27th shape is 26.
		assertEquals(26, ((com.pelvara.android.instakropcircle.InstaKropCircleApplication) editor.getApplication()).getSShapeIndex());
	}

	/**
	 * Counts the visible item slots across all rows, building each row afresh with no recycled
	 * view, so hidden slots in partial last rows are left out.
	 */
	private static int countItems(ListView list) {
		int items = 0;
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			ViewGroup holder = (ViewGroup) list.getAdapter().getView(row, null, list).findViewById(R.id.bookRow_itemHolder);
			for (int i = 0; i < holder.getChildCount(); i++) {
				items += holder.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
			}
		}
		return items;
	}

	@Test
	public void theGetMoreButtonOpensTheProAppsStorePage() {
		MaskShapeSelectorActivity selector = Robolectric.buildActivity(MaskShapeSelectorActivity.class).setup().get();

		selector.findViewById(R.id.button_getmore).performClick();

		assertEquals(Uri.parse("market://details?id=com.pelvara.android.instakropcirclepro"),
				shadowOf(selector).getNextStartedActivity().getData());
	}

	@Test
	public void theProListHasFourSectionsOf77Shapes() {
		MaskShapeSelectorActivity selector = Robolectric.buildActivity(MaskShapeSelectorActivity.class).setup().get();
		// The adapter is built directly with true as its last argument, which yields the longer
		// list checked below.
		ListView list = new ListView(selector);
		ShapecaseAdapter pro = new ShapecaseAdapter(selector, selector.getLayoutInflater(), R.layout.book_row,
				R.id.bookRow_header, R.id.bookRow_itemHolder, 0, true);
		list.setAdapter(pro);

		// The extra 4 rows hold 16 more items, giving 61 + 16 = 77.
		assertEquals(5 + 2 + 6 + 4, pro.getCount());
		assertEquals(77, countItems(list));
		// Row 13 is the first row after the 13 rows of the shorter list, so it carries the new
		// section's header.
		assertEquals("Paid Shape", ((TextView) pro.getView(13, null, list).findViewById(R.id.bookRow_header)).getText().toString());
	}

	@Test
	public void theSizeAndFolderChosenInSettingsAreTheOnesTheNextSaveUses() throws Exception {
		InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("settings.jpg", 60, 40));
		File start = new File(editor.getCacheDir(), "pictures");
		new File(start, "album").mkdirs();
		new File(start, "other").mkdirs();
		// Two subfolders under the saved-image path give the folder chooser exactly two entries to
		// list.
		InstaFrameSpreadUtil.setSavedImagePath(start.getPath(), editor);

		selectMenuItem(editor, "Config");
		Intent started = shadowOf(editor).getNextStartedActivity();
		InstaKropCircleConfigActivity settings = Robolectric.buildActivity(InstaKropCircleConfigActivity.class, started).setup().get();
		((RadioButton) settings.findViewById(R.id.radio_size_2000)).performClick();
		settings.findViewById(R.id.button_folder).performClick();
		// Idling the main looper lets the chooser fragment be added before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment chooser = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("directory_chooser");
		ListView folders = (ListView) chooser.getView().findViewById(R.id.listview_folders);
		assertEquals("album", folders.getAdapter().getItem(0));
		assertEquals(2, folders.getAdapter().getCount());
		folders.performItemClick(null, 0, 0);
		chooser.getView().findViewById(R.id.button_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment being gone shows that the select button dismissed the chooser.
		assertNull(settings.getSupportFragmentManager().findFragmentByTag("directory_chooser"));
		assertEquals(new File(start, "album").getPath(), ((TextView) settings.findViewById(R.id.textview_folder)).getText().toString());

		selectMenuItem(editor, "Save");
		// The save runs asynchronously, so the test polls until a toast appears.
		waitFor(() -> ShadowToast.getLatestToast() != null);

		String told = ShadowToast.getTextOfLatestToast().toString();
		// The toast is the saved-to prefix followed by the file path, so cutting off the prefix
		// leaves the path.
		File saved = new File(told.substring(editor.getString(R.string.picture_has_saved_to).length()));
		assertEquals(new File(start, "album"), saved.getParentFile());
		// A width of 2000 shows the size picked by the radio button reached the save.
		assertEquals(2000, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}

	@Test
	public void upReturnsFromEachScreen() {
		Class<?>[] screens = { ColorSelectorActivity.class, MaskShapeSelectorActivity.class,
				CustomCaptionEditorActivity.class, InstaKropCircleConfigActivity.class };
		for (Class<?> screen : screens) {
			// asSubclass satisfies buildActivity's Activity bound for the untyped array entries.
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			clickUp(activity);
			// The screen's name is the failure message, so a failing loop step names the screen
			// that did not finish.
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
	}
}
