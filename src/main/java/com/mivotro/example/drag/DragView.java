package com.mivotro.example.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The picture of the dragged view, in a window of its own over the activity, that follows the
 * finger: it keeps the finger at the place in the picture where the drag started.
 */
public class DragView extends View {

    private final Bitmap mBitmap;
    private final int mRegistrationX;
    private final int mRegistrationY;
    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * @param registrationX the finger's x in the picture
     * @param registrationY the finger's y in the picture
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * Shows the picture with the finger at (touchX, touchY) on screen.
     */
    public void show(IBinder windowToken, int touchX, int touchY) {
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                touchX - mRegistrationX, touchY - mRegistrationY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.token = windowToken;
        mWindowManager.addView(this, mLayoutParams);
    }

    /**
     * Moves the picture so that the finger at (touchX, touchY) on screen stays on the same place
     * in it.
     */
    public void move(int touchX, int touchY) {
        mLayoutParams.x = touchX - mRegistrationX;
        mLayoutParams.y = touchY - mRegistrationY;
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    public void remove() {
        mWindowManager.removeView(this);
    }
}
