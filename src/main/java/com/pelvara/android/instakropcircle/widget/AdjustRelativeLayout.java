/*
 * Forces four known children of a RelativeLayout into centered squares after the normal layout
 * pass. onLayout first lets RelativeLayout position every child, then finds the children with the
 * recognized ids and lays each one out again as a square. The square's side is the smaller of that
 * child's measured width and height, and the square is centered in a box of the child's measured
 * size anchored at this layout's top-left corner. Children with any other id keep the positions
 * RelativeLayout gave them.
 */
package com.pelvara.android.instakropcircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvara.android.instakropcircle.R;

public class AdjustRelativeLayout extends RelativeLayout {

	public AdjustRelativeLayout(Context context) {
		super(context);
	}

	public AdjustRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdjustRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super must run first so that every child has measured sizes and default bounds; the loop
		// below then overrides the bounds only for the matched ids.
		super.onLayout(changed, l, t, r, b);
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			if (getChildAt(i).getId() == R.id.layout_control) {
				// The cast requires the layout_control child to be a RelativeLayout; any other
				// view type under that id throws ClassCastException. The other branches carry the
				// same requirement for their own types.
				RelativeLayout childView = (RelativeLayout) getChildAt(i);
				int measuredHeight = childView.getMeasuredHeight();
				int measuredWidth = childView.getMeasuredWidth();
				// 想要正方形
				int squart = measuredHeight >= measuredWidth ? measuredWidth
						: measuredHeight;
				// Offsets start from 0, not from the child's original left and top. Example:
				// measured 1080x1400 gives side 1080, dx 0 and dy 160, so the square spans x
				// 0..1080 and y 160..1240.
				int dx = (measuredWidth - squart) / 2;
				int dy = (measuredHeight - squart) / 2;
				childView.layout(dx, dy, dx + squart, dy + squart);
			} else if (getChildAt(i).getId() == R.id.imageview_mask) {
				ImageView childView = (ImageView) getChildAt(i);
				int measuredHeight = childView.getMeasuredHeight();
				int measuredWidth = childView.getMeasuredWidth();
				// 想要正方形
				int squart = measuredHeight >= measuredWidth ? measuredWidth
						: measuredHeight;
				int dx = (measuredWidth - squart) / 2;
				int dy = (measuredHeight - squart) / 2;
				childView.layout(dx, dy, dx + squart, dy + squart);
			} else if (getChildAt(i).getId() == R.id.layout_rotatebtn) {
				FrameLayout childView = (FrameLayout) getChildAt(i);
				int measuredHeight = childView.getMeasuredHeight();
				int measuredWidth = childView.getMeasuredWidth();
				// 想要正方形
				int squart = measuredHeight >= measuredWidth ? measuredWidth
						: measuredHeight;
				int dx = (measuredWidth - squart) / 2;
				int dy = (measuredHeight - squart) / 2;
				childView.layout(dx, dy, dx + squart, dy + squart);
			} else if (getChildAt(i).getId() == R.id.middlepreivew_layout_borderview) {
				CustomFrameLayout childView = (CustomFrameLayout) getChildAt(i);
				int measuredHeight = childView.getMeasuredHeight();
				int measuredWidth = childView.getMeasuredWidth();
				// 想要正方形
				int squart = measuredHeight >= measuredWidth ? measuredWidth
						: measuredHeight;
				int dx = (measuredWidth - squart) / 2;
				int dy = (measuredHeight - squart) / 2;
				childView.layout(dx, dy, dx + squart, dy + squart);
			}
		}
		// Requests a redraw after the children's bounds have been replaced directly.
		invalidate();
	}

}
