package com.pelvara.android.instakropcircle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.droidfu.support.DisplaySupport;

/**
 * The editor's picture preview. The picture is shown fitted and centred in the square preview;
 * one finger drags it, and the rotate icon, kept in the given frame at the picture's bottom-right
 * corner, turns and resizes the picture about its centre when it is pulled round. createResultPic
 * draws the picture as it stands onto the save and share tasks' canvas.
 */
public class STapViewForPro extends View {

	/** The picture shown; null until one is set. */
	public Bitmap oBitmap;
	/**
	 * The laid-out width, 0 until layout. Volatile, as the editor's loader thread waits on it.
	 */
	public volatile int mFrameWidth;

	private final ImageView mRotateButton;
	private final int mRotateButtonSize;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	/** The picture's centre in this view, its scale and its turn in degrees. */
	private float mCenterX, mCenterY, mScale = 1f, mRotation;
	private boolean mDragEnabled = true;
	private float mLastX, mLastY;
	/** Where a pull of the rotate icon started: the finger's angle and distance from the centre. */
	private float mStartAngle, mStartDistance, mStartScale, mStartRotation;

	public STapViewForPro(Context context, int rotateIconRes, FrameLayout rotateButtonFrame) {
		super(context);
		mRotateButtonSize = DisplaySupport.dipToPx(context, 32);
		mRotateButton = new ImageView(context);
		mRotateButton.setImageResource(rotateIconRes);
		mRotateButton.setVisibility(View.GONE);
		rotateButtonFrame.addView(mRotateButton,
				new FrameLayout.LayoutParams(mRotateButtonSize, mRotateButtonSize));
		mRotateButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return rotateTouch(event);
			}
		});
	}

	/**
	 * Shows the picture fitted whole and centred in the square preview, unturned.
	 */
	public void setControlViewBitmap(Bitmap bitmap) {
		oBitmap = bitmap;
		fitBitmap();
	}

	public void stopDrag() {
		mDragEnabled = false;
	}

	public void startDrag() {
		mDragEnabled = true;
	}

	/**
	 * Draws the picture at its place, size and turn on screen, scaled by ds.
	 */
	public void createResultPic(float ds, Canvas cv) {
		cv.save();
		cv.scale(ds, ds);
		cv.drawBitmap(oBitmap, mMatrix, mPaint);
		cv.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mFrameWidth = w;
		fitBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (oBitmap != null && !oBitmap.isRecycled()) {
			canvas.drawBitmap(oBitmap, mMatrix, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (oBitmap == null || !mDragEnabled) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			mCenterX += event.getX() - mLastX;
			mCenterY += event.getY() - mLastY;
			updateMatrix();
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	/**
	 * The preview is the square at this view's top-left that the editor's layout shows; the
	 * picture is fitted into it once both the picture and the size are known.
	 */
	private void fitBitmap() {
		int side = Math.min(getWidth(), getHeight());
		if (oBitmap == null || side == 0) {
			return;
		}
		mScale = Math.min((float) side / oBitmap.getWidth(), (float) side / oBitmap.getHeight());
		mRotation = 0;
		mCenterX = side / 2f;
		mCenterY = side / 2f;
		mRotateButton.setVisibility(View.VISIBLE);
		updateMatrix();
	}

	/**
	 * Turns and scales the picture by the finger's angle and distance from the picture's centre,
	 * against where the pull started. The icon's frame covers this view, so raw positions less
	 * this view's place on screen are positions in both.
	 */
	private boolean rotateTouch(MotionEvent event) {
		if (oBitmap == null || !mDragEnabled) {
			return false;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		float dx = event.getRawX() - location[0] - mCenterX;
		float dy = event.getRawY() - location[1] - mCenterY;
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		float distance = (float) Math.hypot(dx, dy);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mStartAngle = angle;
			mStartDistance = distance;
			mStartScale = mScale;
			mStartRotation = mRotation;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mStartDistance > 0) {
			mRotation = mStartRotation + angle - mStartAngle;
			mScale = mStartScale * distance / mStartDistance;
			updateMatrix();
		}
		return true;
	}

	private void updateMatrix() {
		mMatrix.reset();
		mMatrix.postTranslate(-oBitmap.getWidth() / 2f, -oBitmap.getHeight() / 2f);
		mMatrix.postScale(mScale, mScale);
		mMatrix.postRotate(mRotation);
		mMatrix.postTranslate(mCenterX, mCenterY);

		float[] corner = { oBitmap.getWidth(), oBitmap.getHeight() };
		mMatrix.mapPoints(corner);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRotateButton.getLayoutParams();
		lp.leftMargin = (int) corner[0] - mRotateButtonSize / 2;
		lp.topMargin = (int) corner[1] - mRotateButtonSize / 2;
		mRotateButton.setLayoutParams(lp);
		invalidate();
	}
}
