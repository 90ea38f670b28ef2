/*
 * Tests the editor's caption mode: the caption box's drag, resize and delete handles, the caption
 * editor activity's round trip, and the caption's presence in the saved picture. Every test opens
 * caption mode with the "Texture" menu item on a freshly loaded picture and waits until the box is
 * laid out. The caption editor is a separate activity: the intent it gets is read, the activity is
 * built by hand, and its result intent is passed back to the editor. Native graphics mode makes
 * the text measure and the saved pixels real.
 */
package com.pelvara.android.instakropcircle.editor;

import static com.pelvara.android.instakropcircle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.MultiAutoCompleteTextView;

import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.constant.InstaKropCircleConstant;
import com.pelvara.android.instakropcircle.widget.CustomFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptionTest {

	/** The editor in caption mode, after the caption box has shown. */
	private static InstaKropCircleEditorActivity captionMode() throws Exception {
		// A 60x40 picture; its colours matter only to the save test, where the green caption must
		// stand out from red and blue.
		final InstaKropCircleEditorActivity editor = loadedEditor(writeJpeg("caption.jpg", 60, 40));
		selectMenuItem(editor, "Texture");
		final CustomFrameLayout layer = (CustomFrameLayout) editor.findViewById(R.id.middlepreivew_layout_borderview);
		// A box that is visible but not yet measured has width 0, so the wait also needs a
		// laid-out width before touches can aim at it.
		waitFor(() -> layer.getCaptionText().getVisibility() == View.VISIBLE && layer.getCaptionText().getWidth() > 0);
		return editor;
	}

	@Test
	public void captionModeShowsTheBoxWhichIsDraggedResizedAndDeleted() throws Exception {
		InstaKropCircleEditorActivity editor = captionMode();
		CustomFrameLayout layer = (CustomFrameLayout) editor.findViewById(R.id.middlepreivew_layout_borderview);
		ViewGroup box = layer.getCaptionText();
		assertEquals(View.GONE, editor.galleryBtn.getVisibility());
		assertEquals(View.GONE, editor.colorBtn.getVisibility());
		assertEquals(View.VISIBLE, editor.textureBtn.getVisibility());
		// The default caption is the app name. The displayed text carries an extra trailing
		// newline.
		assertEquals(editor.getString(R.string.app_name) + "\n", layer.resizeTextView.getText().toString());

		// the text is made smaller than its given 48sp until it fits the box
		android.widget.TextView text = layer.resizeTextView;
		assertTrue(text.getTextSize() < 48 * editor.getResources().getDisplayMetrics().scaledDensity);
		assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());

		// the picture stays still under a finger outside the box
		View rotate = ((ViewGroup) editor.findViewById(R.id.layout_rotatebtn)).getChildAt(0);
		int[] corner = centreOf(rotate);
		// The press lands 100 px left and 150 px above the rotate icon's centre, outside the
		// caption box.
		swipe(editor, corner[0] - 100, corner[1] - 150, -20, -10);
		assertArrayEquals(corner, centreOf(rotate));

		// dragged, the box stays where it is dropped
		int left = box.getLeft(), top = box.getTop();
		// Pressing 20 px left of the text's centre picks up the box body, not its corner buttons.
		int[] grip = centreOf(layer.resizeTextView);
		swipe(editor, grip[0] - 20, grip[1], -30, -20);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The box moves by exactly the swipe: dragged by (-30, -20), its left and top drop by 30
		// and 20.
		assertEquals(left - 30, box.getLeft());
		assertEquals(top - 20, box.getTop());

		// the scale button pulled out makes the box larger
		int width = box.getWidth(), height = box.getHeight();
		// Child 1 of the box is the scale handle and child 2 (below) the delete button, by the
		// order of the box's children.
		int[] scale = centreOf(box.getChildAt(1));
		swipe(editor, scale[0], scale[1], 16, 12);
		assertEquals(width + 16, box.getWidth());
		assertEquals(height + 12, box.getHeight());
		// pulled far out, the box stops at the mask and its text asks for no more room than that
		scale = centreOf(box.getChildAt(1));
		// A 2000 px pull overshoots the mask, so the width is checked against the caption layer's
		// own width as the limit.
		swipe(editor, scale[0], scale[1], 2000, 2000);
		assertEquals(layer.getWidth(), box.getWidth());
		assertTrue(text.getLayoutParams().width < box.getWidth() && text.getLayoutParams().height < box.getHeight());

		// the delete button hides the box and ends the mode
		box.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(View.VISIBLE, editor.galleryBtn.getVisibility());
		assertEquals(View.GONE, editor.textureBtn.getVisibility());
	}

	@Test
	public void leavingCaptionModeBringsThePictureButtonsBack() throws Exception {
		InstaKropCircleEditorActivity editor = captionMode();

		// Ending the action mode directly is the same as leaving caption mode, with no box button
		// pressed.
		editor.stopActionMode();

		assertEquals(View.VISIBLE, editor.cameraBtn.getVisibility());
		assertEquals(View.VISIBLE, editor.shapeBtn.getVisibility());
		assertEquals(View.GONE, editor.textureBtn.getVisibility());
	}

	@Test
	public void theCaptionEditorHandsBackTextColourShadowAndFont() throws Exception {
		InstaKropCircleEditorActivity editor = captionMode();
		CustomFrameLayout layer = (CustomFrameLayout) editor.findViewById(R.id.middlepreivew_layout_borderview);

		editor.textureBtn.performClick();
		// The caption editor does not start by itself; the intent the editor asked to start is
		// read and built below.
		Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(editor.getString(R.string.app_name), open.getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT));
		CustomCaptionEditorActivity captionEditor = Robolectric.buildActivity(CustomCaptionEditorActivity.class, open).setup().get();
		// Idling lets the caption editor fill its text field before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(editor.getString(R.string.app_name),
				((MultiAutoCompleteTextView) captionEditor.findViewById(R.id.multiAutoCompleteTextView1)).getText().toString());

		((MultiAutoCompleteTextView) captionEditor.findViewById(R.id.multiAutoCompleteTextView1)).setText("Hello");
		((Gallery) captionEditor.findViewById(R.id.gallery_textcolor_select)).setSelection(8);
		((Gallery) captionEditor.findViewById(R.id.gallery_textfont_select)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Color index 8 and font index 1 should come back as blue and "1", with a white shadow;
		// the font index is returned as a String.
		selectMenuItem(captionEditor, "Confirm");

		assertTrue(captionEditor.isFinishing());
		Intent result = shadowOf(captionEditor).getResultIntent();
		assertEquals("Hello", result.getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXT_RET));
		assertEquals(Color.BLUE, result.getIntExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTCOLOR_RET, 0));
		assertEquals(Color.WHITE, result.getIntExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTSHADOWCOLOR_RET, 0));
		assertEquals("1", result.getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTFONT_RET));

		// Handing the result back must set the layer's text, colour, shadow and font; font "1"
		// shows as Typeface.SERIF.
		shadowOf(editor).receiveResult(open, InstaKropCircleEditorActivity.RESULT_OK, result);
		assertEquals("Hello", layer.getCurrentText());
		assertEquals("Hello\n", layer.resizeTextView.getText().toString());
		assertEquals(Color.BLUE, layer.getTextColor());
		assertEquals(Color.WHITE, layer.resizeTextView.getShadowColor());
		assertEquals(Typeface.SERIF, layer.getmTextTypeface());

		// opened again, the caption editor keeps that font
		editor.textureBtn.performClick();
		// The second open reads the intent the editor now sends, so confirming at once proves that
		// font "1" went out with it.
		CustomCaptionEditorActivity again = Robolectric.buildActivity(CustomCaptionEditorActivity.class,
				shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		selectMenuItem(again, "Confirm");
		assertEquals("1", shadowOf(again).getResultIntent().getStringExtra(InstaKropCircleConstant.EXTRA_STR_CAPTION_TEXTFONT_RET));
	}

	@Test
	public void theSavedPictureHoldsTheCaptionWhereItStands() throws Exception {
		// see EditorTest for the save itself: here the caption's own pixels reach the output
		InstaKropCircleEditorActivity editor = captionMode();
		CustomFrameLayout layer = (CustomFrameLayout) editor.findViewById(R.id.middlepreivew_layout_borderview);
		layer.setTextColor(Color.GREEN);
		editor.stopActionMode();
		shadowOf(Looper.getMainLooper()).idle();
		// Read only after the mode ends and the main looper is idled, so the box is in its final
		// place, in preview coordinates.
		android.graphics.Rect box = layer.getCaptionLocation();

		selectMenuItem(editor, "Save");
		waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);

		String told = org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString();
		// The toast holds a fixed prefix and then the path, so cutting the prefix leaves the file
		// to decode.
		android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(
				told.substring(editor.getString(R.string.picture_has_saved_to).length()));
		// Scales preview coordinates to a 720-wide output. For a 360-wide layout_control, ds is 2
		// and box.left 50 maps to x 100.
		float ds = 720f / editor.findViewById(R.id.layout_control).getWidth();
		int greens = 0;
		// Sampling every second pixel in each direction keeps the count low; more than 20 clearly
		// green samples, with little red or blue, count as the caption.
		for (int x = (int) (box.left * ds); x < box.right * ds; x += 2) {
			for (int y = (int) (box.top * ds); y < box.bottom * ds; y += 2) {
				int pixel = saved.getPixel(x, y);
				greens += Color.green(pixel) > 200 && Color.red(pixel) < 120 && Color.blue(pixel) < 120 ? 1 : 0;
			}
		}
		assertTrue("caption pixels in the box: " + greens, greens > 20);
	}
}
