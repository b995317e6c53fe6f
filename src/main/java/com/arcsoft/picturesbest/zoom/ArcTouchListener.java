/*
 * Turns touches on the picture into zoom controller calls and click callbacks. Each event goes
 * first to a GestureDetector, whose confirmed single tap and double tap reach the UI logic given
 * to the constructor. A mode of none, pan or zoom then decides what a move does. In pan mode the
 * last finger position is kept; in zoom mode the last finger distance is kept. Moves become pan
 * deltas and zoom ratios, given as fractions of the view size. Until setZoomControl is called, or
 * while operation is disabled, onTouch returns false and does nothing.
 */
package com.arcsoft.picturesbest.zoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.picturesbest.app.ArcPicBestUILogic;

/**
 * Touches on the picture: a tap, a double tap that zooms in or out, one finger to pan and two to
 * zoom about their midpoint.
 */
public class ArcTouchListener implements View.OnTouchListener {
    private static final String TAG = "ArcSoft_ArcTouchListener";

    /**
     * The mode decides what ACTION_MOVE does: nothing, pan by the first pointer's motion, or zoom
     * by the change in distance between pointers 0 and 1.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_PAN = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Below this finger distance, in pixels, a pinch is too small to measure a ratio from.
     */
    private static final float MIN_PINCH_DISTANCE = 10.f;

    /**
     * The constructor assigns an ArcPicBestUILogic to a field of this type, so that class
     * implements it.
     */
    public interface MySingleDoubleClickListener {
        void onSingleClick(MotionEvent event);

        void onDoubleClick(MotionEvent event);
    }

    private final MySingleDoubleClickListener mClickListener;
    private final GestureDetector mGestureDetector;
    private ArcZoomController mZoomControl = null;
    /**
     * Read at the start of each onTouch; volatile, so a write from any thread is seen there.
     */
    private volatile boolean mOperateEnable = true;
    /**
     * Set in each onTouch before the detector is fed, so the double-tap callback can read the size
     * of the view being touched.
     */
    private View mView = null;
    private int mMode = MODE_NONE;
    /**
     * Last position of the panning finger, in view pixels; each move pans by the difference from
     * here.
     */
    private float mX = 0;
    private float mY = 0;
    /**
     * Finger distance at the last zoom step; each move zooms by the new distance divided by this
     * one.
     */
    private float mDistance = 0;

    public ArcTouchListener(Context context, ArcPicBestUILogic uiLogic) {
        mClickListener = uiLogic;
        // Fed only from onTouch, so its callbacks run inside onTouch after the null check on
        // mZoomControl and after mView is set.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mClickListener.onSingleClick(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mClickListener.onDoubleClick(e);
                mZoomControl.updatePan(e, mView.getWidth(), mView.getHeight());
                mZoomControl.doubleTapZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setZoomControl(ArcZoomController zoomControl) {
        mZoomControl = zoomControl;
    }

    public void setOperateEnable(boolean operateEnable) {
        mOperateEnable = operateEnable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed by this listener.
        if (!mOperateEnable || mZoomControl == null) {
            return false;
        }
        mView = v;
        int action = event.getActionMasked();
        // Stopped before the detector sees the DOWN, whose onDoubleTap may start a new animation.
        if (action == MotionEvent.ACTION_DOWN) {
            mZoomControl.stopDoubleTapZoomRunnable();
            mZoomControl.setEdgeEffectEnabled(true);
        }
        mGestureDetector.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_PAN;
                mX = event.getX();
                mY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom; a third changes nothing, and zooming keeps
                // measuring pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    mMode = MODE_ZOOM;
                    mDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_PAN) {
                    float x = event.getX();
                    float y = event.getY();
                    // The picture follows the finger: pan moves the other way, as a fraction of
                    // the view.
                    mZoomControl.pan((mX - x) / v.getWidth(), (mY - y) / v.getHeight());
                    mX = x;
                    mY = y;
                } else if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // Example: distances 100 then 120 zoom by 1.2 about the midpoint. A distance
                    // of 10 px or less skips the step but is still stored, so the next ratio
                    // starts from it.
                    if (mDistance > MIN_PINCH_DISTANCE && distance > MIN_PINCH_DISTANCE) {
                        float midX = (event.getX(0) + event.getX(1)) / 2;
                        float midY = (event.getY(0) + event.getY(1)) / 2;
                        mZoomControl.zoom(distance / mDistance, midX / v.getWidth(), midY / v.getHeight());
                    }
                    mDistance = distance;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // During ACTION_POINTER_UP the count still includes the lifting finger, so 2 means
                // exactly one finger stays.
                if (event.getPointerCount() == 2) {
                    // The finger that stays goes on panning from where it is.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = MODE_PAN;
                    mX = event.getX(stays);
                    mY = event.getY(stays);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The edge effect lasts only for a gesture: it is enabled on ACTION_DOWN and
                // disabled here, after any glow is stopped.
                mMode = MODE_NONE;
                mZoomControl.stopZoomEdgeEffect();
                mZoomControl.setEdgeEffectEnabled(false);
                break;
            default:
                break;
        }
        // Once enabled, every event is consumed, so the whole gesture comes here.
        return true;
    }

    /**
     * Reads pointers 0 and 1; both callers first make sure there are at least two.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
