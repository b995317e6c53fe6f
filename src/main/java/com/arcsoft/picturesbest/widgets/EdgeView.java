/*
 * Draws four ArcEdgeEffect glows along the sides of a rectangle that is given through setEdgeBound
 * rather than taken from layout. onPull picks one glow by the LEFT/RIGHT/TOP/BOTTOM selectors,
 * while onRelease(int) releases glows by DIR_* bits. onDraw rotates the canvas so each glow runs
 * along its own side, and it keeps invalidating while any glow still reports that it needs another
 * frame.
 */
package com.arcsoft.picturesbest.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.picturesbest.zoom.ArcEdgeEffect;

public class EdgeView extends View {

    private static final String TAG = "ArcSoft_EdgeView";
    /**
     * Single-edge selectors for onPull; they share bit values with the DIR_* masks but not the
     * same meaning. LEFT here equals DIR_TOP, so the two sets must not be mixed.
     */
    public static final int LEFT = 1 << 1;
    public static final int RIGHT = 1 << 3;
    public static final int TOP = 1 << 0;
    public static final int BOTTOM = 1 << 2;
    /**
     * Bitmask flags that can be combined, read by onRelease(int) and by ArcImageView's direction
     * handling.
     */
    public static final int DIR_LEFT = 1 << 0;
    public static final int DIR_RIGHT = 1 << 2;
    public static final int DIR_TOP = 1 << 1;
    public static final int DIR_BOTTOM = 1 << 3;
    public static final int DIR_SHOW_ALL = 1 << 4;
    public static final int DIR_ALL = 0;
    private ArcEdgeEffect mEdgeEffectLeft = null;
    private ArcEdgeEffect mEdgeEffectRight = null;
    private ArcEdgeEffect mEdgeEffectTop = null;
    private ArcEdgeEffect mEdgeEffectBottom = null;

    private int mEdgeLeft = 0;
    private int mEdgeRight = 0;
    private int mEdgeTop = 0;
    private int mEdgeBottom = 0;

    public EdgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeEffectLeft = new ArcEdgeEffect(context);
        mEdgeEffectRight = new ArcEdgeEffect(context);
        mEdgeEffectTop = new ArcEdgeEffect(context);
        mEdgeEffectBottom = new ArcEdgeEffect(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public void setEdgeBound(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        mEdgeLeft = left;
        mEdgeRight = right;
        mEdgeTop = top;
        mEdgeBottom = bottom;

        // The side glows get height as their length because they are drawn rotated by 90 or 270
        // degrees; the top and bottom glows run along the width.
        mEdgeEffectLeft.setSize(height, width);
        mEdgeEffectRight.setSize(height, width);
        mEdgeEffectTop.setSize(width, height);
        mEdgeEffectBottom.setSize(width, height);

        mEdgeEffectLeft.setMinWidth(height);
        mEdgeEffectRight.setMinWidth(height);
        mEdgeEffectTop.setMinWidth(width);
        mEdgeEffectBottom.setMinWidth(width);
    }

    public void onPull(float deltaDistance, int direction) {
        ArcEdgeEffect tempEdgeEffect = null;
        switch (direction) {
            // Any value other than the four selectors leaves tempEdgeEffect null, so the pull is
            // ignored.
            case LEFT:
                tempEdgeEffect = mEdgeEffectLeft;
                break;
            case RIGHT:
                tempEdgeEffect = mEdgeEffectRight;
                break;
            case TOP:
                tempEdgeEffect = mEdgeEffectTop;
                break;
            case BOTTOM:
                tempEdgeEffect = mEdgeEffectBottom;
                break;
        }
        if (tempEdgeEffect != null) {
            tempEdgeEffect.onPull(deltaDistance);
            // Redraws only while the glow is still animating.
            if (!tempEdgeEffect.isFinished()) {
                invalidate();
            }
        }
    }

    public void onRelease() {
        boolean needsInvalidate = false;
        mEdgeEffectTop.onRelease();
        // Invalidates once if any of the four glows is still animating after release.
        needsInvalidate |= !mEdgeEffectTop.isFinished();
        mEdgeEffectBottom.onRelease();
        needsInvalidate |= !mEdgeEffectBottom.isFinished();
        mEdgeEffectLeft.onRelease();
        needsInvalidate |= !mEdgeEffectLeft.isFinished();
        mEdgeEffectRight.onRelease();
        needsInvalidate |= !mEdgeEffectRight.isFinished();

        if (needsInvalidate) {
            invalidate();
        }
    }

    /**
     * Tests DIR_* bits, so several edges can be released in one call.
     */
    public void onRelease(int direction) {
        if ((direction & DIR_TOP) != 0) {
            mEdgeEffectTop.onRelease();
        }
        if ((direction & DIR_LEFT) != 0) {
            mEdgeEffectLeft.onRelease();
        }
        if ((direction & DIR_RIGHT) != 0) {
            mEdgeEffectRight.onRelease();
        }
        if ((direction & DIR_BOTTOM) != 0) {
            mEdgeEffectBottom.onRelease();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean needsInvalidate = false;
        int width = mEdgeRight - mEdgeLeft;
        int height = mEdgeBottom - mEdgeTop;
        // Before setEdgeBound gives a non-empty area, nothing is drawn.
        if (width == 0 || height == 0) {
            return;
        }

        if (mEdgeEffectLeft != null) {
            needsInvalidate |= drawLeftEdge(canvas);
        }

        if (mEdgeEffectRight != null) {
            needsInvalidate |= drawRightEdge(canvas);
        }

        if (mEdgeEffectTop != null) {
            needsInvalidate |= drawTopEdge(canvas);
        }

        if (mEdgeEffectBottom != null) {
            needsInvalidate |= drawBottomEdge(canvas);
        }

        // A true result from any draw means the glow needs another frame, so redrawing continues
        // until all of them settle.
        if (needsInvalidate) {
            invalidate();
        }

    }

    private boolean drawLeftEdge(Canvas canvas) {
        boolean needsInvalidate = false;
        if (!mEdgeEffectLeft.isFinished()) {
            final int restoreCount = canvas.save();
            // Pivots at the bottom-left corner and turns 270 degrees, so the glow's local x axis
            // runs up the left side and its y axis points into the content. Each side below uses
            // its own corner and angle to the same effect.
            canvas.translate(mEdgeLeft, mEdgeBottom);
            canvas.rotate(270);
            needsInvalidate = mEdgeEffectLeft.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        return needsInvalidate;
    }

    private boolean drawRightEdge(Canvas canvas) {
        boolean needsInvalidate = false;
        if (!mEdgeEffectRight.isFinished()) {
            final int restoreCount = canvas.save();
            final int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Pivots at the top-right corner, where a 90-degree turn runs local x down the right
            // side.
            canvas.translate(mEdgeRight, mEdgeTop);
            canvas.rotate(90);
            needsInvalidate = mEdgeEffectRight.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        return needsInvalidate;
    }

    private boolean drawTopEdge(Canvas canvas) {
        boolean needsInvalidate = false;
        if (!mEdgeEffectTop.isFinished()) {
            final int restoreCount = canvas.save();
            // No rotation is needed, since the local x axis already runs along the top side.
            canvas.translate(mEdgeLeft, mEdgeTop);
            needsInvalidate = mEdgeEffectTop.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        return needsInvalidate;
    }

    private boolean drawBottomEdge(Canvas canvas) {
        boolean needsInvalidate = false;
        if (!mEdgeEffectBottom.isFinished()) {
            final int restoreCount = canvas.save();
            // Pivots at the bottom-right corner, where a 180-degree turn runs local x leftward
            // along the bottom.
            canvas.translate(mEdgeRight, mEdgeBottom);
            canvas.rotate(180);
            needsInvalidate = mEdgeEffectBottom.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        return needsInvalidate;
    }

}
