package com.arcsoft.picturesbest.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AnimationUtils;

/**
 * The glow along one edge that the picture is pulled past. It paints itself along the canvas's
 * top edge; EdgeView turns the canvas for the other edges.
 */
public class ArcEdgeEffect {
    private static final String TAG = "ArcSoft_ArcEdgeEffect";
    /**
     * How much one pull adds to the glow, and the glow's bound.
     */
    private static final float PULL_GLOW_FACTOR = 10.f;
    private static final float MAX_GLOW = 1.f;
    private static final int RELEASE_TIME = 500;
    private static final int GLOW_COLOR = 0x33B5E5;
    private static final int MAX_ALPHA = 160;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mWidth = 0;
    private int mHeight = 0;
    private int mMinWidth = 0;
    private float mGlow = 0.f;
    private boolean mReleasing = false;
    private long mReleaseStart = 0;
    private float mReleaseGlow = 0.f;

    public ArcEdgeEffect(Context context) {
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setMinWidth(int minWidth) {
        mMinWidth = minWidth;
    }

    public void onPull(float deltaDistance) {
        mReleasing = false;
        // Each pull raises the glow by ten times its distance, whatever its sign, up to 1: a pull
        // of 0.05 adds 0.5. A pull also cancels a fade under way.
        mGlow = Math.min(MAX_GLOW, mGlow + Math.abs(deltaDistance) * PULL_GLOW_FACTOR);
    }

    /**
     * The glow fades out within RELEASE_TIME.
     */
    public void onRelease() {
        // A second release during a fade does not restart it, and with no glow there is nothing to
        // fade.
        if (!mReleasing && mGlow > 0) {
            mReleasing = true;
            mReleaseStart = AnimationUtils.currentAnimationTimeMillis();
            mReleaseGlow = mGlow;
        }
    }

    public boolean isFinished() {
        return currentGlow() <= 0;
    }

    /**
     * Returns true while the glow still changes.
     */
    public boolean draw(Canvas canvas) {
        float glow = currentGlow();
        if (glow > 0) {
            int width = Math.max(mWidth, mMinWidth);
            // Full glow reaches a sixth of the smaller side: at 600 by 400 that is 400 / 6, about
            // 66.7 pixels.
            float height = glow * Math.min(mHeight, width) / 6;
            // The oval is centred on the top edge, so only its lower half lands on the canvas.
            mOval.set(0, -height, width, height);
            mPaint.setColor(GLOW_COLOR);
            // Set after setColor, whose colour carries no alpha: glow 0.5 gives alpha 80.
            mPaint.setAlpha((int) (MAX_ALPHA * glow));
            canvas.drawOval(mOval, mPaint);
        }
        // A glow held by a pull stays until it is released, so the caller need not keep redrawing
        // for it.
        return mReleasing && glow > 0;
    }

    private float currentGlow() {
        if (mReleasing) {
            // The fade is linear: 250 ms into a fade from 0.8 leaves 0.4.
            float done = (AnimationUtils.currentAnimationTimeMillis() - mReleaseStart) / (float) RELEASE_TIME;
            mGlow = Math.max(0.f, mReleaseGlow * (1.f - done));
            // The fade ends once the glow reaches 0.
            if (mGlow == 0) {
                mReleasing = false;
            }
        }
        return mGlow;
    }
}
