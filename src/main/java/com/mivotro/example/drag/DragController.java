package com.mivotro.example.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a drag: startDrag lifts a view as a DragView that follows the finger, and the touch
 * events its DragLayer hands on move it; lifting the finger over a drop target drops it there,
 * and the source hears through onDropCompleted. Positions are taken on the screen.
 */
public class DragController {

    /** The dragged view moves: it is hidden while its picture follows the finger. */
    public static final int DRAG_ACTION_MOVE = 0;

    private final Context mContext;
    private final List<DropTarget> mDropTargets = new ArrayList<DropTarget>();

    private boolean mDragging;
    /** Where the last touch went down, on screen. */
    private float mMotionDownX;
    private float mMotionDownY;
    /** The finger's place in the dragged view. */
    private int mTouchOffsetX;
    private int mTouchOffsetY;

    private View mOriginator;
    private DragSource mDragSource;
    private Object mDragInfo;
    private DragView mDragView;
    private DropTarget mLastDropTarget;

    public DragController(Context context) {
        mContext = context;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    /**
     * Starts a drag of v from the place where the last touch went down.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mTouchOffsetX = (int) mMotionDownX - location[0];
        mTouchOffsetY = (int) mMotionDownY - location[1];
        mOriginator = v;
        mDragSource = source;
        mDragInfo = dragInfo;
        mDragging = true;
        mLastDropTarget = findDropTarget((int) mMotionDownX, (int) mMotionDownY, new int[2]);

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        mDragView = new DragView(mContext, bitmap, mTouchOffsetX, mTouchOffsetY);
        mDragView.show(v.getWindowToken(), (int) mMotionDownX, (int) mMotionDownY);
        if (dragAction == DRAG_ACTION_MOVE) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called by the drag layer before its children see an event: notes where touches go down,
     * ends a drag whose finger lifts, and takes the events while a drag runs.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean dragging = mDragging;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mMotionDownX = ev.getRawX();
            mMotionDownY = ev.getRawY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag(ev, action == MotionEvent.ACTION_UP);
        }
        return dragging;
    }

    /**
     * Called by the drag layer with the events of a running drag.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        int action = ev.getActionMasked();
        int screenX = (int) ev.getRawX();
        int screenY = (int) ev.getRawY();
        if (action == MotionEvent.ACTION_MOVE) {
            mDragView.move(screenX, screenY);
            DropTarget target = findDropTarget(screenX, screenY, new int[2]);
            if (target != mLastDropTarget) {
                exit(mLastDropTarget, screenX, screenY);
                mLastDropTarget = target;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag(ev, action == MotionEvent.ACTION_UP);
        }
        return true;
    }

    /**
     * Drops the dragged view where the finger lifted, when that is over a drop target,
     * and tells the source; the view shows again and its picture goes.
     */
    private void endDrag(MotionEvent ev, boolean drop) {
        if (!mDragging) {
            return;
        }
        mDragging = false;
        int screenX = (int) ev.getRawX();
        int screenY = (int) ev.getRawY();
        int[] coordinates = new int[2];
        DropTarget target = drop ? findDropTarget(screenX, screenY, coordinates) : null;
        exit(target != null ? target : mLastDropTarget, screenX, screenY);
        if (target != null) {
            target.onDrop(mDragSource, coordinates[0], coordinates[1], mTouchOffsetX,
                    mTouchOffsetY, mDragView, mDragInfo);
        }
        mLastDropTarget = null;
        mOriginator.setVisibility(View.VISIBLE);
        mDragView.remove();
        mDragView = null;
        mDragSource.onDropCompleted((View) target, target != null);
    }

    private void exit(DropTarget target, int screenX, int screenY) {
        if (target != null) {
            int[] point = toTarget(target, screenX, screenY);
            target.onDragExit(mDragSource, point[0], point[1], mTouchOffsetX, mTouchOffsetY,
                    mDragView, mDragInfo);
        }
    }

    /**
     * The last added drop target under the screen point, with the point in its coordinates.
     */
    private DropTarget findDropTarget(int screenX, int screenY, int[] coordinates) {
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            View view = (View) target;
            int[] point = toTarget(target, screenX, screenY);
            if (view.isShown() && point[0] >= 0 && point[1] >= 0 && point[0] < view.getWidth()
                    && point[1] < view.getHeight()) {
                coordinates[0] = point[0];
                coordinates[1] = point[1];
                return target;
            }
        }
        return null;
    }

    private static int[] toTarget(DropTarget target, int screenX, int screenY) {
        int[] location = new int[2];
        ((View) target).getLocationOnScreen(location);
        return new int[] { screenX - location[0], screenY - location[1] };
    }
}
