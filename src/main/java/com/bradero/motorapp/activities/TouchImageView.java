/*
 * The view's matrix is set to fit the whole picture whenever a new image or a new view size
 * arrives. A ScaleGestureDetector then scales that matrix around the pinch point, and one-finger
 * moves translate it, but only while zoomed in. After each change, keepInside shifts the picture
 * so it is centred where it is smaller than the view and leaves no empty border where it is
 * larger. currentScale records the zoom relative to the fitted size and is reset to 1 on every
 * refit.
 */
package com.bradero.motorapp.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that shows its picture fitted to the view and lets the user zoom it with a pinch
 * (up to four times) and move the zoomed picture with a finger.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper bound on currentScale; the lower bound of 1 is written into onScale.
     */
    private static final float MAX_SCALE = 4f;

    private Matrix imageMatrix;
    private ScaleGestureDetector scaleDetector;
    /** Zoom relative to the fitted picture. */
    private float currentScale = 1f;
    private float lastX, lastY;
    /**
     * The pointer that drives panning; it is INVALID_POINTER_ID when no finger is down.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        // The MATRIX scale type makes the view draw with imageMatrix; without it, setImageMatrix
        // would have no visible effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The zoom is clamped to between 1 and 4. The factor is then recalculated so the
                // matrix lands exactly on the limit. For example, at currentScale 3 with a pinch
                // factor of 1.5, the target 4.5 is clamped to 4, so the matrix is scaled by 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
                factor = target / currentScale;
                currentScale = target;
                // Scaling around the focus point keeps the spot between the fingers still.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        // Works on an image already set from XML; until layout has happened, the size checks in
        // fitImage leave the matrix at identity.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Every way of setting an image ends in fitImage, so a new picture always starts fitted
        // and unzoomed.
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Shows the whole picture centred in the view, not zoomed. */
    private void fitImage() {
        // Called from ImageView's constructor (android:src) before init() has run.
        if (imageMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        currentScale = 1f;
        imageMatrix.reset();
        // A missing picture, a zero-sized view or a drawable with no intrinsic size (such as a
        // plain colour) leaves the matrix at identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the picture. For example, a 2000x1000
            // picture in a 1000x1000 view is scaled to 1000x500 and moved down by 250.
            imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    /** Centres the picture where it is smaller than the view, and leaves no gap where it is larger. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's own bounds are mapped through the current matrix to find where the
        // picture sits on screen right now.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0, dy = 0;
        if (rect.width() <= viewWidth) {
            // A picture narrower than the view is centred. For example, with a view 1000 wide and
            // a picture 800 wide at left 50, dx = 100 - 50 = 50.
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // Both corrections are applied together as one translation after the scale or pan that
        // caused the drift.
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first, so a pinch is seen even on events the
        // switch below ignores.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // Once the tracked pointer is gone, findPointerIndex returns -1 and the move is
                // skipped.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Panning happens only when zoomed in and not in the middle of a pinch; at scale 1
                // the fitted picture does not move.
                if (!scaleDetector.isInProgress() && currentScale > 1f) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    keepInside();
                    setImageMatrix(imageMatrix);
                }
                // The last position is updated even when no pan happens, so a pan that starts
                // later does not jump by the distance moved before.
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // The finger that moved the picture was lifted: continue with another one.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Returning true claims the whole gesture, so this view keeps receiving the move and up
        // events.
        return true;
    }
}
