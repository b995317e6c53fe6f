/*
 * Carries one face entry: a face Bitmap, its Rect, an image id and an orientation value, all set
 * once in the constructor with no setters afterwards. The Bitmap and Rect are kept and returned by
 * reference, so changing or recycling them affects every holder of the same objects.
 */
package com.arcsoft.picturesbest.jni;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PicBest_FaceInfo {
    private static final String TAG = "ArcSoft_PicBest_FaceInfo";
    private Bitmap mPicBestFaceImg;
    private Rect mPicBestFaceRect;
    private int mPicBestImgId;
    private int morient;

    public PicBest_FaceInfo(Bitmap faceImg, Rect faceRect, int imgId, int orient) {
        this.mPicBestFaceImg = faceImg;
        this.mPicBestFaceRect = faceRect;
        this.mPicBestImgId = imgId;
        this.morient = orient;
    }

    public Bitmap GetFaceImg() {
        return this.mPicBestFaceImg;
    }

    public Rect GetFaceRect() {
        return this.mPicBestFaceRect;
    }

    public int GetId() {
        return this.mPicBestImgId;
    }

    public int getOrient() {
        return this.morient;
    }
}
