package com.arcsoft.picturesbest.jni;

/**
 * Wraps the per-person face groups returned from native processing.
 */
public class PicBest_PersonGroupInfo {
    private static final String TAG = "ArcSoft_PicBest_PersonGroupInfo";
    private PicBest_FaceGroupInfo[] mPicBestFaceGroupInfo;
    private int mReferenceImageId;

    public PicBest_PersonGroupInfo(PicBest_FaceGroupInfo[] faceGroupInfo, int personId) {
        this.mPicBestFaceGroupInfo = faceGroupInfo;
        // The constructor argument is named personId but is stored and returned as the reference
        // image id.
        this.mReferenceImageId = personId;
    }

    public PicBest_FaceGroupInfo[] GetFaceGroupInfo() {
        return this.mPicBestFaceGroupInfo;
    }

    public int getReferenceImageId() {
        return this.mReferenceImageId;
    }
}
