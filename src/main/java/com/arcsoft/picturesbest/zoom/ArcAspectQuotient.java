/*
 * Holds the item's aspect ratio divided by the view's aspect ratio, plus the same quotient with
 * the view's sides swapped for a rotated screen. updateAspectQuotient only marks this Observable
 * as changed when the main quotient differs. Observers, such as ArcZoomController, hear of the
 * change once notifyObservers is called.
 */
package com.arcsoft.picturesbest.zoom;

import java.util.Observable;

public class ArcAspectQuotient extends Observable {
    private static final String TAG = "ArcSoft_ArcAspectQuotient";

    private float mAspectQuotient = 0.f;
    private float mRotateScreenAspectQuotient = 0.f;

    public ArcAspectQuotient() {
    }

    public float get() {
        return mAspectQuotient;
    }

    public float getRotateScreenAspectQuotient() {
        return mRotateScreenAspectQuotient;
    }

    public void updateAspectQuotient(float viewWidth, float viewHeight,
            float itemWidth, float itemHeight) {
        float vr = viewWidth / viewHeight;
        float ir = itemWidth / itemHeight;
        // Example: a 1080x1920 view and a 4000x3000 item give 1.333 / 0.5625 ≈ 2.37; the rotated
        // form gives 1.333 / 1.778 = 0.75.
        float r = ir / vr;

        // The rotated value is recomputed on every update: it can change while the main one does not.
        updateRotateScreenAspectQuotient(viewWidth, viewHeight, itemWidth, itemHeight);
        if (r != mAspectQuotient) {
            mAspectQuotient = r;
            setChanged();
        }
    }

    public void updateRotateScreenAspectQuotient(float viewWidth, float viewHeight,
            float itemWidth, float itemHeight) {
        float vr = viewHeight / viewWidth;
        float ir = itemWidth / itemHeight;
        float r = ir / vr;
        if (r != mRotateScreenAspectQuotient) {
            mRotateScreenAspectQuotient = r;
        }
    }

}
