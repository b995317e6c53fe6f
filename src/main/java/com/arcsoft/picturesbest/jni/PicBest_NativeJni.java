/*
 * Java front for a native image engine. init hands image sizes, image count, orientation and the
 * EXIF tables from ImageExif to native_Init and stores the returned handle in mEngine; every
 * instance wrapper then passes that handle to its native method, so init must come first and
 * uninit, which releases and zeroes the handle, last. doImageScore is static and needs no handle.
 * Native code calls back into handleMsg to report progress or hand over a first image to the
 * listener given to setProcessBarCallBack. OutBitmap and ImagesScore are one-field holders passed
 * into native calls.
 */
package com.arcsoft.picturesbest.jni;

import android.graphics.Bitmap;

import com.arcsoft.picturesbest.app.PicturesBestEngine;
import com.arcsoft.picturesbest.utils.ArcLog;
import com.arcsoft.picturesbest.utils.ImageExif;

public class PicBest_NativeJni {
    private static final String TAG = "ArcSoft_PicBest_NativeJni";
    private int mPtrInJni = 0;
    /**
     * Native engine handle from native_Init; zero before init and after uninit, and sent as the
     * first argument of each instance native call.
     */
    private int mEngine = 0;
    private PicturesBestEngine.JniCallBackListener mProcessUpdataListener = null;
    private int mFirstImageWidth = 0;
    private int mFirstImageHeight = 0;

    public static class ImagesScore {
        public int[] mScores = null;
    }

    public native int native_Init(int imageWidth, int imageHeight, int displayWidth, int thumbWidth, int count, int degree, int[] deleteExifFields, int deleteExifCount, int[] modifyExifFields, int[] modifiedExifNum, int modifyExifCount);

    public native void native_SetDebugable(int engine, int enable);

    public native void native_UnInit(int engine);

    public native int native_SetImagePaths(int engine, String[] pathArray);

    public native PicBest_PersonGroupInfo native_Process(int engine);

    public native PicBest_PersonGroupInfo native_GetResultFaceInfo(int engine);

    public static native int native_ImageScore(String[] pathArray, ImagesScore outScores);

    public native int native_ApplyMerge(int engine, int personId, int faceIndex, OutBitmap out);

    public native int native_ApplyMultiMerge(int engine, int[] personIds, int[] faceIds, OutBitmap out);

    public native void native_SaveResultImage(int engine, String path, String extres);

    public PicBest_NativeJni() {
        ArcLog.e(TAG, "PicBest_NativeJni Contructor!");
    }

    public int getmFirstImageWidth() {
        return this.mFirstImageWidth;
    }

    public int getmFirstImageHeight() {
        return this.mFirstImageHeight;
    }

    public void setProcessBarCallBack(PicturesBestEngine.JniCallBackListener processUpdateHandler) {
        this.mProcessUpdataListener = processUpdateHandler;
    }

    public int init(int preImageWidth, int preImageHeight, int displayImageWidth, int saveImageWidth, int maxImagesNum, int orient) {
        // Each table goes with a separate count; the modify count is taken from MODIFY_EXIF_FIELDS
        // alone and serves both it and MODIFIED_EXIF_NUM.
        this.mEngine = native_Init(preImageWidth, preImageHeight, displayImageWidth, saveImageWidth, maxImagesNum, orient, ImageExif.DELETE_EXIF_FIELDS, ImageExif.DELETE_EXIF_FIELDS.length, ImageExif.MODIFY_EXIF_FIELDS, ImageExif.MODIFIED_EXIF_NUM, ImageExif.MODIFY_EXIF_FIELDS.length);
        return this.mEngine;
    }

    public int setImagePaths(String[] imagePaths) {
        return native_SetImagePaths(this.mEngine, imagePaths);
    }

    public PicBest_PersonGroupInfo process() {
        return native_Process(this.mEngine);
    }

    public int applyMerge(int personIndex, int recommendIndex, OutBitmap outBmp) {
        return native_ApplyMerge(this.mEngine, personIndex, recommendIndex, outBmp);
    }

    public PicBest_PersonGroupInfo getResultFaceInfo() {
        return native_GetResultFaceInfo(this.mEngine);
    }

    public void uninit() {
        native_UnInit(this.mEngine);
        // Zeroed so the field no longer holds the released handle; any later wrapper call passes 0
        // to native code.
        this.mEngine = 0;
    }

    public void setDebugable(int debugable) {
        native_SetDebugable(this.mEngine, debugable);
    }

    public int applyMultiMerge(int[] personIndexs, int[] recommendIndexs, OutBitmap result) {
        return native_ApplyMultiMerge(this.mEngine, personIndexs, recommendIndexs, result);
    }

    public void saveResultImage(String savePath, String garbabeFile) {
        native_SaveResultImage(this.mEngine, savePath, garbabeFile);
    }

    public static int doImageScore(String[] imagePaths, ImagesScore scores) {
        return native_ImageScore(imagePaths, scores);
    }

    public static class OutBitmap {
        public Bitmap mBitmap = null;
    }

    // Called from native code: 0 reports progress, 2 delivers the first image.
    public void handleMsg(int nativeMsg, int progress, int engine, Object obj) {
        ArcLog.v(TAG, "handleMsg " + progress + "," + engine);
        // Codes other than 0 and 2 are ignored. The listener is called without a null check, so
        // setProcessBarCallBack must run before native work that sends either code, and obj is
        // cast to Bitmap only for code 2.
        switch (nativeMsg) {
            case 0:
                this.mProcessUpdataListener.onProcessUpdateListener(progress);
                return;
            case 2:
                this.mProcessUpdataListener.onShowFirstImageListener((Bitmap) obj);
                return;
            default:
                return;
        }
    }
}
