/*
 * Top-level result returned by the native process and getResultFaceInfo calls: the array of face
 * groups and the id of the reference image, both set in the constructor and returned as stored,
 * the array by reference.
 */
package com.arcsoft.picturesbest.jni;

public class PicBest_PersonGroupInfo {
    private static final String TAG = "ArcSoft_PicBest_PersonGroupInfo";
    private PicBest_FaceGroupInfo[] mPicBestFaceGroupInfo;
    private int mReferenceImageId;

    public PicBest_PersonGroupInfo(PicBest_FaceGroupInfo[] faceGroupInfo, int referenceImageId) {
        this.mPicBestFaceGroupInfo = faceGroupInfo;
        this.mReferenceImageId = referenceImageId;
    }

    public PicBest_FaceGroupInfo[] GetFaceGroupInfo() {
        return this.mPicBestFaceGroupInfo;
    }

    public int getReferenceImageId() {
        return this.mReferenceImageId;
    }
}
