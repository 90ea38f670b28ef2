/*
 * Hosts a movable, resizable caption box laid over an image mask, on top of a drag layer. The
 * first layout pass after the sibling mask has a size inflates the box, fills it with an
 * auto-resizing text view, adds a scale button in the bottom-right corner and a delete button in
 * the top-right corner, and sizes this layout to the mask. The shared mode field links the three
 * touch paths. A press on the box starts a drag. Touching the scale button switches to ZOOM, where
 * move deltas resize the box and the text until the finger lifts. Methods that use resizeTextView
 * or captionTextView without a null check need that first layout to have run.
 */
package com.pelvara.android.instakropcircle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivotro.example.drag.DragController;
import com.mivotro.example.drag.DragLayer;
import com.mivotro.example.drag.DragSource;
import com.mivotro.example.drag.DragView;
import com.mivotro.example.drag.MyAbsoluteLayout;
import com.github.droidfu.support.DisplaySupport;
import com.pelvara.android.instakropcircle.R;
import com.pelvara.android.instakropcircle.editor.InstaKropCircleEditorActivity;

public class CustomFrameLayout extends DragLayer implements View.OnTouchListener {

	/**
	 * Null until the first layout with a measured mask; several methods below call it unguarded.
	 */
	public AutoResizeTextView resizeTextView;
	/**
	 * Inflated container for the text view and both buttons. It is positioned by
	 * MyAbsoluteLayout.LayoutParams.
	 */
	private RelativeLayout captionTextView;

	private Button scaleButton;
	private Button delButton;

	/**
	 * Mask size recorded on each layout pass that gets past the zero check; upper bounds for ZOOM
	 * resizing.
	 */
	private int limitWidth;
	private int limitHeight;

	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;

	private Context mContext;

	/**
	 * Becomes DRAG when a press starts a drag and ZOOM when the scale button is touched. It
	 * returns to NONE on ACTION_UP in ZOOM or in onDragExit.
	 */
	int mode = NONE;
	private boolean bCaptionLocated = false;

	/**
	 * Touch points in the caption box's coordinates; start is moved to cur after each move, so
	 * each step's delta is incremental.
	 */
	PointF start = new PointF();
	PointF cur = new PointF();

	private LayoutInflater mInflater;

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// While idle, a touch outside the caption box hides its dashed border and scale button.
		// Returning false leaves the event unconsumed.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mode == NONE && captionTextView != null) {
					float x = event.getX();
					float y = event.getY();
					int left = captionTextView.getLeft();
					int right = left + captionTextView.getWidth();
					int top = captionTextView.getTop();
					int bottom = top + captionTextView.getHeight();
					// The box bounds and the event point are both in this layout's coordinates;
					// touches inside the box leave its decorations unchanged.
					if (x >= left && x <= right && y >= top && y <= bottom) {
					} else {
						// 点击文字区域之外时,隐藏边框和缩放按钮
						if (resizeTextView != null) {
							resizeTextView.setBackgroundResource(0);
						}

						if (scaleButton != null) {
							scaleButton.setVisibility(View.GONE);
						}
					}
				}

				return false;
			}
		});
	}

	/**
	 * Last value given to setCaptionText, stored without any added newline; delete resets it to
	 * the app_name string.
	 */
	private String caption;

	/**
	 * Only null falls back to app_name; an empty caption is returned as empty, unlike
	 * showAndStartDragText, which treats empty as unset.
	 */
	public String getCurrentText() {
		return caption != null ? caption : getResources().getString(
				R.string.app_name);
	}

	public RelativeLayout getCaptionText() {
		return captionTextView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Requires the parent to be a RelativeLayout that contains imageview_mask, or the cast or
		// the dereference fails.
		RelativeLayout parent = (RelativeLayout) getParent();
		ImageView mask = (ImageView) parent.findViewById(R.id.imageview_mask);

		// Until the mask has a size nothing is built; a later layout pass repeats the check.
		if (mask.getWidth() == 0 || mask.getHeight() == 0) {
			return;
		}
		// 初始化文字工具
		final int startWidth = (int) (mask.getWidth() * 4f / 5f), startHeight = (int) (mask
				.getHeight() * 1f / 3f);

		limitWidth = mask.getWidth();
		limitHeight = mask.getHeight();

		// One-time setup, guarded by the null field; later passes only re-sync this layout's size.
		if (captionTextView == null) {
			captionTextView = (RelativeLayout) mInflater.inflate(
					R.layout.view_scale_move_textview, null);
			resizeTextView = (AutoResizeTextView) captionTextView
					.findViewById(R.id.scalemoveable_textview_caption);
			resizeTextView.setTypeface(Typeface.SANS_SERIF,
					Typeface.NORMAL);
			// The drawing cache lets getCaptionBitmap return the rendered text.
			resizeTextView.setDrawingCacheEnabled(true);
			resizeTextView.setShadowLayer(1, 1, 1, Color.BLACK);

			if (caption != null && !caption.equals("")) {
				resizeTextView.setText(caption);
			}

			resizeTextView.resizeText();
			// Any touch event reaching the button, not only a click, hides and disables it and
			// sets ZOOM. Returning false leaves the event unhandled by the button, so the caption
			// box's own listener receives the gesture in ZOOM mode.
			scaleButton = new Button(mContext) {
				@Override
				public boolean dispatchTouchEvent(MotionEvent event) {
					// 当点击缩放按钮时,隐藏缩放按钮,并将模式设置为ZOOM
					scaleButton.setVisibility(View.GONE);
					scaleButton.setEnabled(false);
					mode = ZOOM;

					return false;
				}
			};
			scaleButton.setBackgroundResource(R.drawable.dj2);
			delButton = new Button(mContext);
			delButton.setBackgroundResource(R.drawable.del_pic);
			delButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action mode is stopped only while editing, which requires mContext to be
					// the editor activity.
					captionTextView.setVisibility(View.GONE);

					if (bTextureEdit) {
						((InstaKropCircleEditorActivity) mContext)
								.stopActionMode();
					}

					// setCaptionText assigns caption itself, so the app_name reset must come after
					// it.
					setCaptionText("");
					destroyOldDrawingCache();
					caption = getResources().getString(R.string.app_name);
				}
			});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			// These FrameLayout params are replaced by the absolute params set below.
			addView(captionTextView, lp);

			/**
			 * 第一次初始化时,在右下角加放大按钮,右上角加删除按钮,然后将captionTextView的宽和高设定为指定的宽高
			 */
			// 右下角放缩按钮的宽、高
			RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(
					DisplaySupport.dipToPx(mContext, 37),
					DisplaySupport.dipToPx(mContext, 39));
			elp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					R.id.scalemoveable_textview_caption);
			elp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					R.id.scalemoveable_textview_caption);

			captionTextView.addView(scaleButton, elp);

			RelativeLayout.LayoutParams elp2 = new RelativeLayout.LayoutParams(
					DisplaySupport.dipToPx(mContext, 48),
					DisplaySupport.dipToPx(mContext, 48));
			elp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					R.id.scalemoveable_textview_caption);
			elp2.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					R.id.scalemoveable_textview_caption);

			captionTextView.addView(delButton, elp2);
			int pWidth = mask.getWidth(), pHeight = mask.getHeight();
			// Horizontally centered; the top sits one and a half box heights above the mask's
			// bottom edge.
			MyAbsoluteLayout.LayoutParams lpp = new MyAbsoluteLayout.LayoutParams(
					startWidth, startHeight, (pWidth - startWidth) / 2,
					(int) (pHeight - startHeight * 1.5));

			captionTextView.setLayoutParams(lpp);

			resizeTextView
					.setBackgroundResource(R.drawable.custom_textview_dashborder);
			RelativeLayout.LayoutParams nrlp = (RelativeLayout.LayoutParams) resizeTextView
					.getLayoutParams();
			// The ZOOM clamp subtracts these same right and bottom margins from the mask limits.
			nrlp.setMargins(0, 0, DisplaySupport.dipToPx(mContext, 10),
					DisplaySupport.dipToPx(mContext, 7));
			resizeTextView.setLayoutParams(nrlp);

			captionTextView.setOnTouchListener(this);
			// The box starts hidden; showAndStartDragText or showCaptionView reveals it.
			captionTextView.setVisibility(View.GONE);

			// Requires this layout's own params to be RelativeLayout.LayoutParams.
			RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) getLayoutParams();
			tlp.width = mask.getWidth();
			tlp.height = mask.getHeight();
			setLayoutParams(tlp);
			setBackgroundColor(Color.TRANSPARENT);

		} else {
			// Params are reset only when the size differs, since setLayoutParams requests another
			// layout.
			if (getWidth() != mask.getWidth()
					|| getHeight() != mask.getHeight()) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
				lp.width = mask.getWidth();
				lp.height = mask.getHeight();
				setLayoutParams(lp);
				setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Sets the caption text, appending a trailing newline if it has none.
	 */
	public void setCaptionText(String text) {
		// Before the first layout only the field is stored; creation then applies it without the
		// trailing newline.
		caption = text;
		if (resizeTextView != null && text != null && text.length() > 0) {
			if (text.charAt(text.length() - 1) != '\n') {
				text += "\n";
			}

			resizeTextView.setText(text);
			resizeTextView.resizeText();
		} else if (resizeTextView != null) {
			resizeTextView.setText("");
			resizeTextView.resizeText();
		}
	}

	/**
	 * Listener on the caption box. Outside ZOOM, every event shows the border and scale button,
	 * and only ACTION_DOWN starts a drag and returns true. In ZOOM, every event is consumed and
	 * drives resizing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bNeedFlurther = false;
		if (mode != ZOOM) {
			if (resizeTextView != null) {
				resizeTextView
						.setBackgroundResource(R.drawable.custom_textview_dashborder);
			}
			if (scaleButton != null) {
				scaleButton.setVisibility(View.VISIBLE);
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				resizeTextView.invalidate();
				// startDrag always returns true, so each press switches the mode to DRAG.
				bNeedFlurther = startDrag(v);
				break;
			}

			if (bNeedFlurther) {
				mode = DRAG;
			}
		} else {

			int disx;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// 手指按下
			case MotionEvent.ACTION_DOWN:
				start.set(event.getX(), event.getY());
				break;
			// 手指抬起
			case MotionEvent.ACTION_UP:
				// Lifting the finger restores the scale button and ends ZOOM.
				scaleButton.setVisibility(View.VISIBLE);
				scaleButton.setEnabled(true);
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				cur.set(event.getX(), event.getY());

				int disy;

				// Example: a 400x200 box, a 39-pixel-high scale button and a move of +30, -250
				// give a width of 430 and a height of -50, which is raised to 39.
				disx = (int) (cur.x - start.x);
				disy = (int) (cur.y - start.y);

				MyAbsoluteLayout.LayoutParams plp = (MyAbsoluteLayout.LayoutParams) captionTextView
						.getLayoutParams();
				// The lower bound is the scale button's size, so the box never shrinks below it.
				int newwidth = captionTextView.getWidth() + disx > scaleButton
						.getWidth() ? captionTextView.getWidth() + disx
						: scaleButton.getWidth();
				int newheight = captionTextView.getHeight() + disy > scaleButton
						.getHeight() ? captionTextView.getHeight() + disy
						: scaleButton.getHeight();
				// The outer box is capped at the mask size, and the inner text view within it.
				newwidth = newwidth > limitWidth ? limitWidth : newwidth;
				newheight = newheight > limitHeight ? limitHeight
						: newheight;
				plp.width = newwidth;
				plp.height = newheight;
				captionTextView.setLayoutParams(plp);

				RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) resizeTextView
						.getLayoutParams();
				int cnewwidth = resizeTextView.getWidth() + disx > scaleButton
						.getWidth() ? resizeTextView.getWidth() + disx
						: scaleButton.getWidth();
				int cnewheight = resizeTextView.getHeight() + disy > scaleButton
						.getHeight() ? resizeTextView.getHeight() + disy
						: scaleButton.getHeight();

				// The text view's caps are the mask limits minus its own right and bottom margins.
				cnewwidth = cnewwidth > limitWidth - clp.rightMargin ? limitWidth
						- clp.rightMargin : cnewwidth;
				cnewheight = cnewheight > limitHeight - clp.bottomMargin ? limitHeight
						- clp.bottomMargin : cnewheight;
				clp.width = cnewwidth;
				clp.height = cnewheight;

				resizeTextView.setLayoutParams(clp);

				start.set(cur.x, cur.y);
				break;
			}

			bNeedFlurther = true;
		}

		return bNeedFlurther;
	}

	public boolean startDrag(View v) {
		// mDragController is not declared here, so it comes from DragLayer.
		mDragController.startDrag(v, this, v,
				DragController.DRAG_ACTION_MOVE);

		return true;
	}

	public int getTextColor() {
		// No null check here; it needs the first layout.
		return resizeTextView.getCurrentTextColor();
	}

	public void setTextColor(int color) {
		resizeTextView.setTextColor(color);
	}

	public void setTextType(Typeface tf) {
		resizeTextView.setTypeface(tf);
	}

	public void hideCaption() {
		if (captionTextView != null) {
			// INVISIBLE keeps the box's layout space, unlike the delete button, which uses GONE.
			captionTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * True between showAndStartDragText and hideAndStopDragText; it gates stopActionMode on
	 * delete.
	 */
	private boolean bTextureEdit;

	public void hideAndStopDragText() {
		if (resizeTextView != null) {
			resizeTextView.setBackgroundResource(0);
		}

		if (scaleButton != null) {
			scaleButton.setVisibility(View.GONE);
		}

		if (delButton != null) {
			delButton.setVisibility(View.GONE);
		}

		// captionTextView is used unguarded here, so this needs the first layout.
		captionTextView.setOnTouchListener(null);

		bTextureEdit = false;
	}

	public void showAndStartDragText() {
		bTextureEdit = true;

		if (captionTextView != null) {
			captionTextView.setVisibility(View.VISIBLE);
		}

		if (resizeTextView != null) {
			resizeTextView
					.setBackgroundResource(R.drawable.custom_textview_dashborder);
		}

		if (scaleButton != null) {
			scaleButton.setVisibility(View.VISIBLE);
		}

		if (delButton != null) {
			delButton.setVisibility(View.VISIBLE);
		}

		// An empty caption counts as unset here and shows app_name; the caption field itself is
		// not changed.
		String text = caption != null && !caption.equals("") ? caption
				: getResources().getString(R.string.app_name);

		// Examples: "Hi" becomes "Hi\n", "A" becomes "A\n", and a lone "\n" becomes "\n\n", since
		// any text of length one or less gets a newline.
		if (text.length() > 1) {
			if (text.charAt(text.length() - 1) != '\n') {
				text += "\n";
			}
		} else {
			text += "\n";
		}

		resizeTextView.setText(text);
		resizeTextView.resizeText();

		captionTextView.setOnTouchListener(this);
	}

	public void showCaptionView() {
		if (captionTextView != null) {
			captionTextView.setVisibility(View.VISIBLE);
		}
	}

	public void captionTextNoColor() {
		if (resizeTextView != null) {
			resizeTextView.setTextColor(Color.TRANSPARENT);
		}
	}

	public void captionTextInitColor() {
		if (resizeTextView != null) {
			resizeTextView.setTextColor(Color.WHITE);
		}
	}

	public Typeface getmTextTypeface() {
		return resizeTextView != null ? resizeTextView.getTypeface() : null;
	}

	public Rect getCaptionLocation() {
		// Bounds in this layout's coordinates, taken from the last layout pass.
		Rect r = new Rect(captionTextView.getLeft(), captionTextView.getTop(),
				captionTextView.getRight(), captionTextView.getBottom());

		return r;
	}

	public Bitmap getCaptionBitmap() {
		// Relies on the drawing cache enabled at creation.
		return resizeTextView.getDrawingCache();
	}

	public void destroyOldDrawingCache() {
		// Discards the cached bitmap so the next getCaptionBitmap renders the current text.
		resizeTextView.destroyDrawingCache();
	}

	public boolean bTextViewCreated() {
		return resizeTextView != null;
	}

	@Override
	public void onDragExit(DragSource dragSourceView, int x, int y,
			int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		// Ends a DRAG, so the next press starts fresh.
		mode = NONE;
	}

	public void setTextShadowColor(Integer color) {
		if (resizeTextView != null) {
			// Keeps the radius and offset used at creation; only the color changes.
			resizeTextView.setShadowLayer(1, 1, 1, // 阴影宽度
					color);
		}
	}

	public void setTextBackGround(int resid) {
		if (resizeTextView != null) {
			// Replaces the dashed border with the given background and hides the scale button.
			resizeTextView.setBackgroundResource(resid);
		}

		if (scaleButton != null) {
			scaleButton.setVisibility(View.GONE);
		}
	}

}
