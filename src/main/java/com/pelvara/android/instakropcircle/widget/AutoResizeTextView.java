package com.pelvara.android.instakropcircle.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that fits its text to its box: resizeText makes the text size smaller, from the
 * size it was given, until the wrapped text fits the box's height; a larger box lets it grow back.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	/** The size the text was given, and the largest it fits at. */
	private float mMaxTextSize;
	private boolean mNeedsResize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		mNeedsResize = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mNeedsResize = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || mNeedsResize) {
			resizeText();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Sets the largest text size, from the given one down, at which the text fits the box.
	 * Does nothing before the box has a size.
	 */
	public void resizeText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		CharSequence text = getText();
		if (width <= 0 || height <= 0 || text.length() == 0) {
			return;
		}
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		while (size > minSize && textHeight(text, paint, size, width) > height) {
			size = Math.max(minSize, size - 1);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mNeedsResize = false;
	}

	private int textHeight(CharSequence text, TextPaint paint, float size, int width) {
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true);
		return layout.getHeight();
	}
}
