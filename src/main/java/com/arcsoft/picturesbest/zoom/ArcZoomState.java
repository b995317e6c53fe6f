package com.arcsoft.picturesbest.zoom;

import java.util.Observable;

/**
 * Zoom and pan of the picture, and the edge glow they cause. Pan is the picture point, as
 * fractions of its size, at the view's centre. A setter only marks a change; observers hear of it
 * when a caller calls notifyObservers.
 */
public class ArcZoomState extends Observable {
    private static final String TAG = "ArcSoft_ArcZoomState";

    /**
     * Zoom 1 with the pan at the centre shows the whole picture.
     */
    private float mZoom = 1.f;
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;
    /**
     * EdgeView's DIR_* bits of the edges that glow.
     */
    private int mEffectDirection = 0;
    private float mEffectOffsetX = 0.f;
    private float mEffectOffsetY = 0.f;
    private boolean mEdgeEffectEnabled = true;

    public float getZoom() {
        return mZoom;
    }

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    /**
     * At zoom 1 the whole picture fits the view: the axis along which the picture is relatively
     * narrower is shrunk by the aspect quotient.
     */
    public float getZoomX(float aspectQuotient) {
        // With quotient 2, zoom 3 gives X 3 and Y 1.5; with quotient 0.5 it gives X 1.5 and Y 3.
        return Math.min(mZoom, mZoom * aspectQuotient);
    }

    public float getZoomY(float aspectQuotient) {
        return Math.min(mZoom, mZoom / aspectQuotient);
    }

    public void setZoom(float zoom) {
        // An equal value marks nothing, so a notifyObservers after it reaches no observer.
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    public void setPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }

    /**
     * Reads 0 while the edge effect is disabled.
     */
    public int getEffectDirection() {
        return mEdgeEffectEnabled ? mEffectDirection : 0;
    }

    public void setEffectDirection(int direction) {
        if (direction != mEffectDirection) {
            mEffectDirection = direction;
            setChanged();
        }
    }

    public void setEffectOffset_X(float offsetX) {
        // Offsets mark no change, so observers see them only along with another change.
        mEffectOffsetX = offsetX;
    }

    public void setEffectOffset_Y(float offsetY) {
        mEffectOffsetY = offsetY;
    }

    public void setEdgeEffectEnabled(boolean enabled) {
        if (enabled != mEdgeEffectEnabled) {
            // Toggling marks a change because the result of getEffectDirection changes with it.
            mEdgeEffectEnabled = enabled;
            setChanged();
        }
    }

    public void stopZoomEdgeEffect() {
        // Clears every glowing edge.
        setEffectDirection(0);
    }
}
