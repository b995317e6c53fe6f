/*
 * Holds one group of face entries, a result face rectangle and a best id as one value; the
 * constructor keeps the array and Rect references it receives, and each getter returns them
 * unchanged, so callers share those same objects.
 */
package com.arcsoft.picturesbest.jni;

import android.graphics.Rect;

public class PicBest_FaceGroupInfo {
    private static final String TAG = "ArcSoft_PicBest_FaceGroupInfo";
    private PicBest_FaceInfo[] mPicBestFaceInfo;
    private int mPicBestBestId;
    private Rect mResFaceRect;

    public PicBest_FaceGroupInfo(PicBest_FaceInfo[] faceInfo, Rect resFaceRect, int bestId) {
        this.mPicBestFaceInfo = faceInfo;
        this.mPicBestBestId = bestId;
        this.mResFaceRect = resFaceRect;
    }

    public PicBest_FaceInfo[] GetFaceGroup() {
        return this.mPicBestFaceInfo;
    }

    public int GetBestID() {
        return this.mPicBestBestId;
    }

    public Rect getResFaceRect() {
        return this.mResFaceRect;
    }
}
