package com.mivotro.example.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A MyAbsoluteLayout whose children can be dragged about in it. It hands its touch events to
 * its DragController, which takes them while a drag runs; as a drop target it moves the dropped
 * view to where the finger left it.
 */
public class DragLayer extends MyAbsoluteLayout implements DragSource, DropTarget {

    protected DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onTouchEvent(ev);
    }

    public void onDropCompleted(View target, boolean success) {
    }

    /**
     * Places the dragged view so that the finger, at (x, y) here, stays where it held the view.
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo) {
        View v = (View) dragInfo;
        MyAbsoluteLayout.LayoutParams lp = (MyAbsoluteLayout.LayoutParams) v.getLayoutParams();
        lp.x = x - xOffset;
        lp.y = y - yOffset;
        v.setLayoutParams(lp);
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo) {
    }
}
