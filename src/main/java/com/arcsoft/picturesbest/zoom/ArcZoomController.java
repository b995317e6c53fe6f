/*
 * Turns pinch, drag and double-tap input into zoom and pan values in one shared ArcZoomState, then
 * notifies the state's observers. Zoom is clamped to [1, 3], and pan is clamped so the visible
 * window stays inside the content. Pan is a normalized center where 0.5 means centered. Zooming
 * keeps the touched point fixed on screen. The plain methods record edge-effect directions in the
 * state when a limit is hit; the WithoutEdgeEffect variants clamp silently. It also observes an
 * ArcAspectQuotient and re-clamps when that reports a change. A double tap needs updatePan first,
 * to set mPointF, and then doubleTapZoom, which animates by reposting a runnable every 10 ms.
 */
package com.arcsoft.picturesbest.zoom;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.arcsoft.picturesbest.app.ArcPicBestUILogic;
import com.arcsoft.picturesbest.widgets.EdgeView;

import java.util.Observable;
import java.util.Observer;

public class ArcZoomController implements Observer {
    private static final String TAG = "ArcSoft_ArcZoomController";
    private static final float MAX_ZOOM = 3.f;
    private static final float MIN_ZOOM = 1.f;
    public static final float MIN_DOUBLE_TAP_FACTOR = 1.f;
    public static final float MAX_DOUBLE_TAP_FACTOR = 2.5f;

    private final ArcZoomState mState = new ArcZoomState();

    private ArcAspectQuotient mAspectQuotient = null;

    private float mPanMinX;
    private float mPanMaxX;
    private float mPanMinY;
    private float mPanMaxY;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this controller; the double-tap animation runs on that thread.
     */
    private final Handler mHandler = new Handler();

    private ArcPicBestUILogic mArcPicBestUILogic = null;

    /**
     * True while the double-tap animation zooms out, false while it zooms in.
     */
    private boolean mDoubleTapZoomInOrOut = false;
    private float mDoubleZoomInXPosition = 0;
    private float mDoubleZoomInYPosition = 0;
    private float mDoubleZoomFactor = MIN_DOUBLE_TAP_FACTOR;

    public ArcZoomController(ArcPicBestUILogic controller) {
        mArcPicBestUILogic = controller;
    }

    /**
     * Detaches from the previous quotient first, so only the current one triggers update.
     */
    public void setAspectQuotient(ArcAspectQuotient aq) {
        if (null != mAspectQuotient) {
            mAspectQuotient.deleteObserver(this);
        }

        mAspectQuotient = aq;
        mAspectQuotient.addObserver(this);
    }

    public ArcZoomState getZoomState() {
        return mState;
    }

    // Zoom value is clamped to [1.0, max].
    public void zoom(float ratio, float centerX, float centerY) {
        if (null != mAspectQuotient && null != mState) {
            float aspect = mAspectQuotient.get();
            float oldZoomX = mState.getZoomX(aspect);
            float oldZoomY = mState.getZoomY(aspect);
            // Here ratio multiplies the current zoom. If the result is below 1, limitZoom snaps it
            // back and flags all four edges.
            mState.setZoom(ratio * mState.getZoom());
            limitZoom();
            float newZoomX = mState.getZoomX(aspect);
            float newZoomY = mState.getZoomY(aspect);
            // The visible width is 1/zoomX, so the content under centerX sits at pan + (centerX -
            // 0.5) * width. Shifting pan by the width change keeps that point fixed. Example:
            // zooming from 1 to 2 at centerX 1.0 gives 0.5 + 0.5 * (1 - 0.5) = 0.75, the right
            // limit.
            float oldWX = 1.0f / oldZoomX;
            float newWX = 1.0f / newZoomX;
            mState.setPanX(mState.getPanX() + (centerX - 0.5f) * (oldWX - newWX));

            float oldWY = 1.0f / oldZoomY;
            float newWY = 1.0f / newZoomY;
            mState.setPanY(mState.getPanY() + (centerY - 0.5f) * (oldWY - newWY));
            limitPanWithoutEdgeEffect();
            mState.notifyObservers();
        }
    }

    /**
     * Uses the same focal-point math as zoom, but ratio is the new absolute zoom. Only the zoom is
     * clamped; the pan keeps whatever the shift gives.
     */
    public void zoomWithoutEdgeEffect(float ratio, float centerX, float centerY) {
        if (null != mAspectQuotient && null != mState) {
            float aspect = mAspectQuotient.get();
            float oldZoomX = mState.getZoomX(aspect);
            float oldZoomY = mState.getZoomY(aspect);
            mState.setZoom(ratio);
            limitZoomWithoutEdgeEffect();
            float newZoomX = mState.getZoomX(aspect);
            float newZoomY = mState.getZoomY(aspect);
            float oldWX = 1.0f / oldZoomX;
            float newWX = 1.0f / newZoomX;
            mState.setPanX(mState.getPanX() + (centerX - 0.5f) * (oldWX - newWX));

            float oldWY = 1.0f / oldZoomY;
            float newWY = 1.0f / newZoomY;
            mState.setPanY(mState.getPanY() + (centerY - 0.5f) * (oldWY - newWY));
            mState.notifyObservers();
        }
    }

    public void pan(float x, float y) {
        if (null != mAspectQuotient && null != mState) {
            float aspect = mAspectQuotient.get();
            // Dividing by the per-axis zoom scales the drag to the visible window, so at zoom 2 a
            // drag of 0.1 moves the pan by 0.05.
            float dx = x / mState.getZoomX(aspect);
            float dy = y / mState.getZoomY(aspect);
            float panX = mState.getPanX() + dx;
            float panY = mState.getPanY() + dy;
            mState.setPanX(panX);
            mState.setPanY(panY);

            // The offset is stored before limitPan clips the pan, so it holds the full requested
            // step.
            mState.setEffectOffset_X(dx);
            mState.setEffectOffset_Y(dy);
            limitPan();
            mState.notifyObservers();
        }
    }

    public void panWithoutEdgeEffect(float x, float y) {
        if (null != mAspectQuotient && null != mState) {
            float aspect = mAspectQuotient.get();
            float dx = x / mState.getZoomX(aspect);
            float dy = y / mState.getZoomY(aspect);
            float panX = mState.getPanX() + dx;
            float panY = mState.getPanY() + dy;
            mState.setPanX(panX);
            mState.setPanY(panY);

            limitPanWithoutEdgeEffect();
            mState.notifyObservers();
        }
    }

    /**
     * The visible window is 1/zoom wide, so its center must stay 0.5/zoom away from each content
     * edge. At zoom 2 this gives 0.25, a pan range of [0.25, 0.75]. At zoom 1 or less it gives 0,
     * which locks the pan at 0.5.
     */
    private float getMaxPanDelta(float zoom) {
        return Math.max(0.f, 0.5f * ((zoom - 1.0f) / zoom));
    }

    /**
     * Below 1, the zoom snaps back and all four MotionEvent edge flags become the effect
     * direction. Above 3, it is capped without an effect. At any zoom of 1 or more, the zoom edge
     * effect is stopped.
     */
    private void limitZoom() {
        if (null != mState) {
            int effectDirection = 0;
            if (mState.getZoom() < MIN_ZOOM) {
                effectDirection = MotionEvent.EDGE_LEFT | MotionEvent.EDGE_RIGHT
                        | MotionEvent.EDGE_TOP | MotionEvent.EDGE_BOTTOM;
                mState.setEffectDirection(effectDirection);

                mState.setZoom(MIN_ZOOM);
            } else {
                if (mState.getZoom() > MAX_ZOOM) {
                    mState.setZoom(MAX_ZOOM);
                }
                stopZoomEdgeEffect();
            }
        }
    }

    public void stopZoomEdgeEffect() {
        if (null != mState) {
            mState.stopZoomEdgeEffect();
        }
    }

    private void updatePanLimits() {
        if (null != mAspectQuotient && null != mState) {
            float aspect = mAspectQuotient.get();
            float zoomX = mState.getZoomX(aspect);
            float zoomY = mState.getZoomY(aspect);

            mPanMinX = 0.5f - getMaxPanDelta(zoomX);

            mPanMaxX = 0.5f + getMaxPanDelta(zoomX);

            mPanMinY = 0.5f - getMaxPanDelta(zoomY);
            mPanMaxY = 0.5f + getMaxPanDelta(zoomY);
        }
    }

    private void limitPan() {
        if (null != mAspectQuotient && null != mState) {
            // Panning is defined as follows: The zoom center is at the point
            // (panX * width, panY *
            // height).
            // panX = panY = 0.5f => the visible image
            // occupies the full canvas.
            // panX = panY = 1.0f => the bottom-right corner
            // (of the canvas) corresponds to the
            // center of the screen.
            int effectDirection = 0;

            float aspect = mAspectQuotient.get();
            float zoomX = mState.getZoomX(aspect);
            float zoomY = mState.getZoomY(aspect);

            float minX = 0.5f - getMaxPanDelta(zoomX);

            float maxX = 0.5f + getMaxPanDelta(zoomX);

            float minY = 0.5f - getMaxPanDelta(zoomY);
            float maxY = 0.5f + getMaxPanDelta(zoomY);
            if (mState.getPanX() < minX) {
                mState.setPanX(minX);

                // An edge is flagged only on an axis zoomed past 1, because at 1 the pan range is
                // zero.
                if (getMaxPanDelta(zoomX) > 0) {
                    effectDirection |= EdgeView.DIR_LEFT;
                }
            }
            if (mState.getPanX() > maxX) {
                mState.setPanX(maxX);

                if (getMaxPanDelta(zoomX) > 0) {
                    effectDirection |= EdgeView.DIR_RIGHT;
                }
            }
            if (mState.getPanY() < minY) {
                mState.setPanY(minY);

                if (getMaxPanDelta(zoomY) > 0) {
                    effectDirection |= EdgeView.DIR_TOP;
                }
            }
            if (mState.getPanY() > maxY) {
                mState.setPanY(maxY);

                if (getMaxPanDelta(zoomY) > 0) {
                    effectDirection |= EdgeView.DIR_BOTTOM;
                }
            }

            // At a zoom of exactly 1 the previous direction is kept. At any other zoom it is
            // overwritten, and 0 clears it when no limit was hit.
            if (MIN_ZOOM > mState.getZoom() || MIN_ZOOM < mState.getZoom()) {
                mState.setEffectDirection(effectDirection);
            }
        }
    }

    private void limitPanWithoutEdgeEffect() {
        if (null != mAspectQuotient && null != mState) {
            float aspect = mAspectQuotient.get();
            float zoomX = mState.getZoomX(aspect);
            float zoomY = mState.getZoomY(aspect);

            float minX = 0.5f - getMaxPanDelta(zoomX);

            float maxX = 0.5f + getMaxPanDelta(zoomX);

            float minY = 0.5f - getMaxPanDelta(zoomY);
            float maxY = 0.5f + getMaxPanDelta(zoomY);
            if (mState.getPanX() < minX)
                mState.setPanX(minX);
            if (mState.getPanX() > maxX)
                mState.setPanX(maxX);
            if (mState.getPanY() < minY)
                mState.setPanY(minY);
            if (mState.getPanY() > maxY)
                mState.setPanY(maxY);
        }
    }

    private void limitZoomWithoutEdgeEffect() {
        if (null != mState) {
            if (mState.getZoom() < MIN_ZOOM) {
                mState.setZoom(MIN_ZOOM);
            } else if (mState.getZoom() > MAX_ZOOM) {
                mState.setZoom(MAX_ZOOM);
            }
        }
    }

    public void setEdgeEffectEnabled(boolean enabled) {
        if (null != mState) {
            mState.setEdgeEffectEnabled(enabled);
            mState.notifyObservers();
        }
    }

    /**
     * Runs when the observed ArcAspectQuotient notifies. A new aspect changes zoomX and zoomY, so
     * zoom and pan are clamped again. This method does not notify the state's observers itself.
     */
    public void update(Observable o, Object arg) {
        limitZoom();
        limitPanWithoutEdgeEffect();
    }

    /**
     * x and y are not read; the focal point is mPointF, so updatePan must run first for this tap.
     * A zoom above 1 starts a zoom-out; otherwise a zoom-in.
     */
    public void doubleTapZoom(float x, float y) {
        if (null != mState) {
            if (mState.getZoom() > MIN_ZOOM) {
                mDoubleTapZoomInOrOut = true;
            } else {
                mDoubleTapZoomInOrOut = false;
            }
            mDoubleZoomFactor = mState.getZoom();
            mDoubleZoomInXPosition = mPointF.x;
            mDoubleZoomInYPosition = mPointF.y;
            doubleTapZoomInWithAnimation();
        }
    }

    private void doubleTapZoomInWithAnimation() {
        if (null != mHandler) {
            mHandler.post(mDoubleTapZoomRunnable);
        }
    }

    /**
     * Each tick changes the zoom by 25% and reposts itself after 10 ms until the target is
     * reached.
     */
    private final Runnable mDoubleTapZoomRunnable = new Runnable() {
        public void run() {
            boolean shouldstop = false;
            if (mDoubleTapZoomInOrOut && null != mState) {
                // In a zoom-out, each tick scales by 0.75, floored at 1, and reposts while the
                // tick started above 1. Starting from 3 it goes 2.25, 1.69, 1.27, then 1.0. A tick
                // starting at 1 then ends the run and recenters the pan at 0.5.
                mDoubleZoomFactor = mState.getZoom();
                if (mDoubleZoomFactor > MIN_ZOOM) {
                    shouldstop = true;
                } else {
                    shouldstop = false;
                }
                mDoubleZoomFactor = mDoubleZoomFactor - mDoubleZoomFactor
                        * 0.25f;
                if (mDoubleZoomFactor < MIN_DOUBLE_TAP_FACTOR) {
                    mDoubleZoomFactor = MIN_DOUBLE_TAP_FACTOR;
                }
                zoomWithoutEdgeEffect(mDoubleZoomFactor,
                        mDoubleZoomInXPosition, mDoubleZoomInYPosition);
                if (shouldstop) {
                    mHandler.postDelayed(mDoubleTapZoomRunnable, 10);
                } else {
                    mDoubleZoomFactor = MIN_DOUBLE_TAP_FACTOR;
                    mState.setPanX(0.5f);
                    mState.setPanY(0.5f);
                    mState.notifyObservers();
                }
            } else if (null != mState) {
                // In a zoom-in, each tick scales by 1.25, capped at 2.5, and stops after a tick
                // that starts at 2.5. Starting from 1 it goes 1.25, 1.56, 1.95, 2.44, 2.5, then
                // one final tick.
                mDoubleZoomFactor = mState.getZoom();
                if (mDoubleZoomFactor == MAX_DOUBLE_TAP_FACTOR) {
                    shouldstop = true;
                } else {
                    shouldstop = false;
                }
                mDoubleZoomFactor = mDoubleZoomFactor + mDoubleZoomFactor
                        * 0.25f;
                if (mDoubleZoomFactor > MAX_DOUBLE_TAP_FACTOR) {
                    mDoubleZoomFactor = MAX_DOUBLE_TAP_FACTOR;
                }
                zoomWithoutEdgeEffect(mDoubleZoomFactor,
                        mDoubleZoomInXPosition, mDoubleZoomInYPosition);
                if (!shouldstop) {
                    mHandler.postDelayed(mDoubleTapZoomRunnable, 10);
                } else {
                    mDoubleZoomFactor = MIN_DOUBLE_TAP_FACTOR;
                    mDoubleZoomInXPosition = 0;
                    mDoubleZoomInYPosition = 0;
                }
            }
        }
    };

    /**
     * Drops any tick still queued, which freezes the animation at its current zoom.
     */
    public void stopDoubleTapZoomRunnable() {
        if (null != mDoubleTapZoomRunnable) {
            mHandler.removeCallbacks(mDoubleTapZoomRunnable);
        }
    }

    /**
     * The normalized focal point for the next double tap. It starts at the center and is written
     * only by updatePan.
     */
    private PointF mPointF = new PointF(0.5f, 0.5f);

    public void updatePan(MotionEvent e, int realWidth, int realHeight) {
        if (null != e && null != mState && null != mArcPicBestUILogic) {
            // While zoomed in, the focal point comes from getZoomOutPoint, scaled by the view
            // size.
            if (mState.getZoom() > MIN_ZOOM) {
                Point newPos = mArcPicBestUILogic.getZoomOutPoint();
                mPointF.x = (float) newPos.x / realWidth;
                mPointF.y = (float) newPos.y / realHeight;

            } else {
                mArcPicBestUILogic.updateZoomState();
                int bitmapWidth = mArcPicBestUILogic.getMaxWidth();
                int bitmapHeight = mArcPicBestUILogic.getMaxHeight();
                int initWidth = mArcPicBestUILogic.updateZoomInPointX();
                int initHeight = mArcPicBestUILogic.updateZoomInPointY();

                Rect rectDst = mArcPicBestUILogic.getRectDst();
                // intervalX is half the gap between the view and rectDst, using integer division.
                // Example: with realWidth 1080, rectDst 880 wide and initWidth 150, the touch x is
                // clamped to [250, 830]. An axis whose bitmap fits in the view uses the view
                // center instead.
                int intervalX = (realWidth - rectDst.width()) / 2;
                int intervalY = (realHeight - rectDst.height()) / 2;

                Point wantPoint = new Point();
                if (bitmapWidth <= realWidth) {
                    wantPoint.x = realWidth / 2;
                } else {
                    if (e.getX() < intervalX + initWidth) {
                        wantPoint.x = intervalX + initWidth;
                    } else if (e.getX() > realWidth - intervalX - initWidth) {
                        wantPoint.x = realWidth - intervalX - initWidth;
                    } else {
                        wantPoint.x = (int) e.getX();
                    }
                }
                if (bitmapHeight <= realHeight) {
                    wantPoint.y = realHeight / 2;
                } else {
                    if (e.getY() < intervalY + initHeight) {
                        wantPoint.y = intervalY + initHeight;
                    } else if (e.getY() > realHeight - intervalY - initHeight) {
                        wantPoint.y = realHeight - intervalY - initHeight;
                    } else {
                        wantPoint.y = (int) e.getY();
                    }
                }

                // Converts the point to a 0..1 fraction of the view, the same units zoom takes for
                // its center.
                mPointF.x = (float) wantPoint.x / realWidth;
                mPointF.y = (float) wantPoint.y / realHeight;
            }
        }
    }
}
