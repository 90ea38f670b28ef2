/*
 * Places children absolutely. onMeasure first measures every child that is not GONE, then sizes
 * the layout to the furthest right and bottom edges those children reach. onLayout puts each of
 * them at its LayoutParams x and y. Layout params from anywhere else are converted to this type at
 * 0,0, so such a child starts at the top left. DragLayer moves a child by changing its x and y and
 * setting its params again.
 */
package com.mivotro.example.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that places each child at the x and y of its LayoutParams, at its measured size. It
 * takes the size of its children's furthest edges, unless its own spec is exact.
 */
public class MyAbsoluteLayout extends ViewGroup {

    public MyAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured sizes must exist before the extents below can use them; each child is measured
        // against the layout's own specs, whatever its x and y.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Example: a child at x 30 that is 50 wide raises maxWidth to 80.
                maxWidth = Math.max(maxWidth, lp.x + child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, lp.y + child.getMeasuredHeight());
            }
        }
        // With a maxWidth of 80, resolveSize keeps 80 when the spec is unspecified, uses the spec
        // size when it is exact, and takes the smaller of 80 and the spec size when it is at-most.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // x and y are taken from the layout's top left, and the child keeps its measured
                // size even where that runs past the layout's bounds.
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(),
                        lp.y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // When this returns false, the framework calls generateLayoutParams to convert the params.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Width and height carry over, and the place starts at 0,0.
        return new LayoutParams(p.width, p.height, 0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    /**
     * A child's size and its place in the layout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }
    }
}
