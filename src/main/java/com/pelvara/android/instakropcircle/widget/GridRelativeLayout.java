/*
 * Lays out the child buttons as a two-by-two grid of equal squares sized from this layout's
 * measured size. After the normal layout pass, onLayout computes one square side and the top-left
 * corners of two columns and two rows. It then writes them into each child's LayoutParams as
 * width, height and margins, keyed by the child's id. The new params only take effect on a later
 * layout pass.
 */
package com.pelvara.android.instakropcircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pelvara.android.instakropcircle.R;

public class GridRelativeLayout extends RelativeLayout {

	public GridRelativeLayout(Context context) {
		super(context);
	}

	public GridRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Recomputes only when this layout's bounds changed. The setLayoutParams calls below
		// request another layout, and that pass returns here while the size stays the same.
		if (!changed || getChildCount() <= 0) {
			return;
		}

		int measuredWidth = getMeasuredWidth(), measuredHeight = getMeasuredHeight();
		// 按钮区域: 长2/5, 宽2/5
		int buttonBorderWidth = measuredWidth * 2 / 5;
		// Example: 600x900 gives a 240x360 button area and a square side of 240.
		int buttonBoderHeigth = measuredHeight * 2 / 5;

		// 按钮边长
		int buttonWidth = buttonBorderWidth > buttonBoderHeigth ? buttonBoderHeigth
				: buttonBorderWidth;

		// 按钮边界：第一个按钮左上角的坐标
		int dx = (buttonBorderWidth - buttonWidth) / 2 + measuredWidth * 1 / 15;
		int dy = (buttonBoderHeigth - buttonWidth) / 2 + measuredHeight * 1 / 15;

		// 第二个按钮左上角的坐标：向右移动布局宽度的1/2再减去1/30
		int sx = dx + measuredWidth / 2 - measuredWidth * 1 / 30;
		int sy = dy;

		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be an ImageButton, or the cast throws ClassCastException.
			ImageButton child = (ImageButton) getChildAt(i);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
			lp.height = buttonWidth;
			lp.width = buttonWidth;

			if (child.getId() == R.id.button_camera) {
				lp.setMargins(dx, dy, dx + buttonWidth, dy + buttonWidth);
			} else if (child.getId() == R.id.button_gallery) {
				lp.setMargins(sx, sy, sx + buttonWidth, sy + buttonWidth);
			} else if (child.getId() == R.id.button_recommand1) {
				// The second row moves down by half the height minus a thirtieth of the width; for
				// 600x900, shy = 120 + 450 - 20 = 550.
				int shx = dx, shy = dy + measuredHeight / 2 - measuredWidth * 1 / 30;
				lp.setMargins(shx, shy, shx + buttonWidth, shy + buttonWidth);
			} else if (child.getId() == R.id.button_recommand2) {
				int shx = sx, shy = dy + measuredHeight / 2 - measuredWidth * 1 / 30;
				lp.setMargins(shx, shy, shx + buttonWidth, shy + buttonWidth);
			}
			child.setLayoutParams(lp);
		}
	}
}
