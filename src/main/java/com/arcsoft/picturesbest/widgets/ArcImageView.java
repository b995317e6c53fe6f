/*
 * Draws a bitmap panned and zoomed by an ArcZoomState, overlays face rectangles on it with a
 * nine-patch frame, and drives edge glows on a companion EdgeView. As the zoom state's Observer,
 * update recomputes the source and destination rectangles in updateDrawRect, hands the destination
 * bounds to the EdgeView, releases glows for edges no longer hit, pulls those still hit, and then
 * invalidates. Face rectangles go from original-photo coordinates through an optional one-time
 * rotation and a scale to bitmap pixels. They then pass through the offset and scale that
 * updateDrawRect leaves in m_OffsetX/Y and m_ScaleX/Y, so that step must run before the mapping.
 * Nothing is drawn until both setBitmap and setZoomState have been called.
 */
package com.arcsoft.picturesbest.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.picturesbest.app.ArcPicBestUILogic;
import com.arcsoft.picturesbest.utils.ArcLog;
import com.arcsoft.picturesbest.utils.ArcUtils;
import com.arcsoft.picturesbest.utils.MSize;
import com.arcsoft.picturesbest.zoom.ArcAspectQuotient;
import com.arcsoft.picturesbest.zoom.ArcZoomState;

import java.util.Observable;
import java.util.Observer;

public class ArcImageView extends View implements Observer {

    private static final String TAG = "ArcSoft_ImageView";
    /**
     * Canvas画布的源区域矩阵对象
     */
    private final Rect mRectSrc = new Rect();
    /**
     * Canvas画布的目的区域矩阵对象
     */
    private final Rect mRectDst = new Rect();
    /**
     * 宽高比系数对象
     */
    private final ArcAspectQuotient mAspectQuotient = new ArcAspectQuotient();
    /**
     * 需要缩放的位图
     */
    private Bitmap mBitmap = null;
    /**
     * 缩放状态类对象
     */
    private ArcZoomState mState = null;
    /**
     * 人脸框图片
     */
    private Bitmap mPatchBitmap = null;
    /**
     * 人脸框图片的9-Patch对象
     */
    private NinePatch mFaceRectNinePatch = null;
    /**
     * 画笔
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * 矩形框作用域的原始图片尺寸
     */
    private MSize mMSize = null;
    /**
     * 是否使能绘制人脸框图片
     */
    private boolean mEnableDrawFaceRect = false;
    /**
     * 许要绘制人脸框图片的区域
     */
    private int m_OffsetX = 0;
    /**
     * Together with m_OffsetX, this holds the unclamped top-left of the visible source window in
     * bitmap pixels, which may be negative when the image is smaller than the view; updateDrawRect
     * writes it.
     */
    private int m_OffsetY = 0;
    /**
     * Bitmap pixels per screen pixel on each axis, taken from the truncated source width and
     * height, so it is roughly 1/zoom; faceRectFromPhotoToScreen divides by it.
     */
    private float m_ScaleX = 1.0f;
    private float m_ScaleY = 1.0f;
    /**
     * 人脸区域旋转度数
     */
    private int mFaceRotateDegree = 0;
    /**
     * 在屏幕上需要绘制的人脸矩形区域数组
     */
    private Rect[] mFaceRectsOnScreen = null;
    /**
     * 在位图上的人脸矩形区域数组
     */
    private RectF[] mFaceRectsOnBitmap = null;
    /**
     * 外部传入的人脸矩形区域数组
     */
    private Rect[] mFaceRectsOnOriginalPhotos = null;
    /**
     * Lets the rotation of the face rectangles run once per setFaceRect call, because the rotation
     * rewrites the rectangles in place and would turn them again on every draw.
     */
    private boolean mEnableSetRotate = true;

    /**
     * Optional; every use checks for null, so without it only the glow feedback is skipped.
     */
    private EdgeView mEdgeView = null;
    private ArcPicBestUILogic mArcPicBestUILogic = null;
    /**
     * Destination rectangles recorded on the first updateDrawRect, one for each screen
     * orientation; they are not recomputed afterwards.
     */
    private Rect mPortraitFitInBitmapRect = null;
    private Rect mLandscapeFitInBitmapRect = null;
    /**
     * Only set to false after the first updateDrawRect that has both a bitmap and a state, so the
     * fit rectangles reflect the pan and zoom at that moment.
     */
    private boolean mIsFirstTime = true;
    /**
     * Direction bitmask (EdgeView.DIR_* bits) from the previous update, used to find edges that
     * are no longer hit.
     */
    private int mLastDirection = 0;

    public ArcImageView(Context context) {
        super(context);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEdgeView(EdgeView edgeView) {
        mEdgeView = edgeView;
    }

    /**
     * 图片固定框尺寸初始化
     *
     * @param context
     * @param resId
     * @param picBestUILogic
     */
    public void init(Context context, int resId, ArcPicBestUILogic picBestUILogic) {
        // The resource should be a nine-patch image, since its chunk is what NinePatch needs to
        // stretch the frame around each face.
        mPatchBitmap = ArcUtils.getBitmapFromID(context, resId);
        mFaceRectNinePatch = new NinePatch(mPatchBitmap, mPatchBitmap.getNinePatchChunk(), null);
        mArcPicBestUILogic = picBestUILogic;
    }

    /**
     * 人脸矩形框设置函数
     *
     * @param faceRect 传入的人脸矩形框数组
     */
    public void setFaceRect(Rect[] faceRect) {
        // A null array is ignored, and the previous rectangles and buffers stay in place.
        if (null != faceRect) {
            // Keeps the caller's array itself, whose rectangles are later rotated in place by
            // faceRectFromPhotoToScreen.
            mFaceRectsOnOriginalPhotos = faceRect;
            int faceRectsNum = mFaceRectsOnOriginalPhotos.length;
            // The bitmap and screen buffers are reallocated to match the count and start zeroed;
            // they are only filled once faces are drawn.
            mFaceRectsOnScreen = new Rect[faceRectsNum];
            mFaceRectsOnBitmap = new RectF[faceRectsNum];
            for (int i = 0; i < faceRectsNum; i++) {
                mFaceRectsOnScreen[i] = new Rect();
                mFaceRectsOnBitmap[i] = new RectF();
            }
            // Arms the one-time rotation for the new set of rectangles.
            mEnableSetRotate = true;
        }
    }

    public void setFaceRectRotateDegree(int degree) {
        mFaceRotateDegree = degree;
    }
    /**
     * 设置是否显示人脸矩形框函数
     *
     * @param enableDrawFaceRect
     */
    public void setDrawFaceRect(boolean enableDrawFaceRect) {
        mEnableDrawFaceRect = enableDrawFaceRect;
        invalidate();
    }

    /**
     * 设置人脸矩形框作用域的尺寸
     *
     * @param mSize
     */
    public void setOriginalImageSize(MSize mSize) {
        // A null size is ignored and the previous size is kept.
        if (null != mSize) {
            this.mMSize = mSize;
        }
    }

    /**
     * 设置需要展现的位图
     *
     * @param bitmap 展现的位图
     */
    public void setBitmap(Bitmap bitmap) {
        // Null and the bitmap already shown are ignored; otherwise the old bitmap is recycled
        // first, so callers must not keep using it.
        if (bitmap != null && mBitmap != bitmap) {
            bitmapRecycle(mBitmap);
            mBitmap = bitmap;
            // Uses the current view size, which may still be zero before layout; onLayout
            // recomputes the quotient with the real size.
            mAspectQuotient.updateAspectQuotient(this.getWidth(), this.getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
            mAspectQuotient.notifyObservers();
            invalidate();
        }
    }

    /**
     * 资源销毁函数
     */
    public void unInit() {
        // Recycles both bitmaps and detaches from the zoom state so no further update calls
        // arrive.
        bitmapRecycle(mBitmap);
        bitmapRecycle(mPatchBitmap);
        if (null != mState) {
            mState.deleteObserver(this);
        }
    }

    public void bitmapRecycle(Bitmap bitmap) {
        if (bitmap != null) {
            //回收释放内存
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 图片缩放状态设置函数
     *
     * @param state 需要设置的图片的缩放对象
     */
    public void setZoomState(ArcZoomState state) {
        // Detaches from the previous state first so the old state stops calling update; state must
        // be non-null or addObserver throws.
        if (mState != null) {
            mState.deleteObserver(this);
        }
        mState = state;
        mState.addObserver(this);
        invalidate();
    }

    /**
     * 获取宽高比系数
     *
     * @return 返回图片的宽高比系数
     */
    public ArcAspectQuotient getAspectQuotient() {
        return mAspectQuotient;
    }

    /**
     * 根据人脸框原始图片中对应的坐标和屏幕的比例来映射人脸框
     */
    private void faceRectFromPhotoToScreen() {
        if (null != mFaceRectsOnOriginalPhotos) {
            int faceRectsNum = mFaceRectsOnOriginalPhotos.length;
            if (faceRectsNum > 0) {
                // Rotation happens only for a non-zero degree and only on the first draw after
                // setFaceRect; a degree other than 90, 180 or 270 leaves the rectangles unchanged.
                if (mFaceRotateDegree != 0 && mEnableSetRotate) {
                    for (int i = 0; i < faceRectsNum; i++) {
                        int tempTop = mFaceRectsOnOriginalPhotos[i].top;
                        int tempLeft = mFaceRectsOnOriginalPhotos[i].left;
                        int tempRight = mFaceRectsOnOriginalPhotos[i].right;
                        int tempBottom = mFaceRectsOnOriginalPhotos[i].bottom;
                        switch (mFaceRotateDegree) {
                            case 90:
                                // Example for 90 degrees with mMSize.height 3000: a rect (left 10,
                                // top 20, right 110, bottom 220) becomes (left 2780, top 10, right
                                // 2980, bottom 110).
                                mFaceRectsOnOriginalPhotos[i].top = tempLeft;
                                mFaceRectsOnOriginalPhotos[i].left = mMSize.height - tempBottom;
                                mFaceRectsOnOriginalPhotos[i].right = mMSize.height - tempTop;
                                mFaceRectsOnOriginalPhotos[i].bottom = tempRight;
                                break;
                            case 180:
                                mFaceRectsOnOriginalPhotos[i].top = mMSize.height - tempBottom;
                                mFaceRectsOnOriginalPhotos[i].left = mMSize.width - tempRight;
                                mFaceRectsOnOriginalPhotos[i].right = mMSize.width - tempLeft;
                                mFaceRectsOnOriginalPhotos[i].bottom = mMSize.height - tempTop;
                                break;
                            case 270:
                                mFaceRectsOnOriginalPhotos[i].top = mMSize.width - tempRight;
                                mFaceRectsOnOriginalPhotos[i].left = tempTop;
                                mFaceRectsOnOriginalPhotos[i].right = tempBottom;
                                mFaceRectsOnOriginalPhotos[i].bottom = mMSize.width - tempLeft;
                                break;
                        }
                    }
                    mEnableSetRotate = false;
                }

                if (null != mBitmap) {
                    // Ratio is original-size width over the matching bitmap side; it stays 1 when
                    // no size was set or the degree is not one of the four handled.
                    float ratio = 1.0f;

                    float bitmapWidth = mBitmap.getWidth() * 1.0f;
                    float bitmapHeight = mBitmap.getHeight() * 1.0f;

                    if (null != mMSize) {
                        switch (mFaceRotateDegree) {
                            case 0:
                            case 180:
                                // Example: original width 4000 on a 1000-pixel-wide bitmap gives
                                // ratio 4, so a face left edge at 800 maps to 200 in bitmap
                                // pixels.
                                ratio = mMSize.width * 1.0f / bitmapWidth;
                                break;
                            case 90:
                            case 270:
                                ratio = mMSize.width * 1.0f / bitmapHeight;
                                break;
                        }
                    }

                    for (int i = 0; i < faceRectsNum; i++) {
                        mFaceRectsOnBitmap[i].top = mFaceRectsOnOriginalPhotos[i].top / ratio;
                        mFaceRectsOnBitmap[i].left = mFaceRectsOnOriginalPhotos[i].left / ratio;
                        mFaceRectsOnBitmap[i].right = mFaceRectsOnOriginalPhotos[i].right / ratio;
                        mFaceRectsOnBitmap[i].bottom = mFaceRectsOnOriginalPhotos[i].bottom / ratio;
                    }

                    // Maps bitmap pixels to view pixels as (bitmap - offset) / scale; with offset
                    // -100 and scale 2, bitmap x 100 lands at view x 100.
                    for (int i = 0; i < faceRectsNum; i++) {
                        mFaceRectsOnScreen[i].top = (int) ((mFaceRectsOnBitmap[i].top - m_OffsetY) / m_ScaleY);
                        mFaceRectsOnScreen[i].left = (int) ((mFaceRectsOnBitmap[i].left - m_OffsetX) / m_ScaleX);
                        mFaceRectsOnScreen[i].right = (int) ((mFaceRectsOnBitmap[i].right - m_OffsetX) / m_ScaleX);
                        mFaceRectsOnScreen[i].bottom = (int) ((mFaceRectsOnBitmap[i].bottom - m_OffsetY) / m_ScaleY);
                    }
                }
            }
        }
    }

    /**
     * 根据触摸点坐标来得到当前触摸点所在的矩形框索引（基于屏幕）
     *
     * @param viewX 当前手指所在的屏幕上的X坐标值
     * @param viewY 当前手指所在的屏幕上的Y坐标值
     * @return 返回索引
     */
    public int getRectChoosed(float viewX, float viewY) {
        // Returns the first index whose screen rectangle contains the truncated point, or -1 when
        // none matches or no faces were set. Screen rectangles only hold the values from the last
        // draw with face frames on.
        int select = -1;
        if (mFaceRectsOnScreen != null) {

            for (int i = 0; i < mFaceRectsOnScreen.length; i++) {
                if (mFaceRectsOnScreen[i] != null && mFaceRectsOnScreen[i].contains((int) viewX, (int) viewY)) {
                    select = i;
                    break;
                }
            }
        }

        return select;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null && mState != null) {
            // Must come before the face mapping below, because it refreshes the offset and scale
            // that the mapping reads.
            updateDrawRect();
            // 绘制位图
            canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
            // Screen positions of the faces are only recomputed here, while face frames are
            // enabled.
            if (mEnableDrawFaceRect) {
                faceRectFromPhotoToScreen();
                if (null != mFaceRectNinePatch) {
                    int facesNum = 0;
                    if (null != mFaceRectsOnScreen) {
                        facesNum = mFaceRectsOnScreen.length;
                    }
                    for (int i = 0; i < facesNum; i++) {
                        mFaceRectNinePatch.draw(canvas, mFaceRectsOnScreen[i]);
                    }
                }
            }
        }
    }

    public void setEdgeBound() {
        // Recomputes the rectangles so the EdgeView gets the destination area the image covers
        // right now.
        updateDrawRect();
        if (mEdgeView != null) {
            mEdgeView.setEdgeBound(mRectDst.left, mRectDst.top, mRectDst.right, mRectDst.bottom);
        }
    }

    private void updateDrawRect() {
        if (mBitmap != null && mState != null) {
            // Adjust the source and destination rectangles so they
            // maintain the correct aspect ratio.
            float aspectQuotient = mAspectQuotient.get();
            int bitmap_width = mBitmap.getWidth();
            int bitmap_height = mBitmap.getHeight();
            int windowWidth = this.getWidth();
            int windowHeight = this.getHeight();
            float panX = mState.getPanX();
            float panY = mState.getPanY();
            // Screen pixels per bitmap pixel: the state's zoom for this aspect quotient times the
            // window-to-bitmap size ratio.
            float zoomX = mState.getZoomX(aspectQuotient) * windowWidth / bitmap_width;
            float zoomY = mState.getZoomY(aspectQuotient) * windowHeight / bitmap_height;

            // Source window centred on the pan point (a fraction of the bitmap) with half-width
            // windowWidth / (2 * zoomX). Example: bitmap 1000 wide, window 500, zoomX 0.5, panX
            // 0.5 gives left 0 and right 1000.
            mRectSrc.left   = (int)(panX * bitmap_width  - windowWidth  / (zoomX * 2));
            mRectSrc.top    = (int)(panY * bitmap_height - windowHeight / (zoomY * 2));
            mRectSrc.right  = (int)(mRectSrc.left + windowWidth  / zoomX);
            mRectSrc.bottom = (int)(mRectSrc.top  + windowHeight / zoomY);

            mRectDst.left = 0;
            mRectDst.top = 0;
            mRectDst.right = getWidth();
            mRectDst.bottom = getHeight();

            // Same value as the unclamped source left and top, saved before the clamping below
            // changes mRectSrc.
            m_OffsetX = (int)(panX * bitmap_width - windowWidth / (zoomX * 2));
            m_OffsetY = (int)(panY * bitmap_height - windowHeight / (zoomY * 2));
            int srcWidth = (int)(windowWidth / zoomX);
            int srcHeight = (int)(windowHeight / zoomY);
            m_ScaleX = (float)srcWidth / (float)windowWidth;
            m_ScaleY = (float)srcHeight / (float)windowHeight;

            // If the new left and top are negative, translate the
            // bounding rectangles to center the image on the screen.
            if (mRectSrc.left < 0) {
                mRectDst.left -= mRectSrc.left * zoomX;
                mRectSrc.left = 0;
            }
            if (mRectSrc.right > bitmap_width) {
                mRectDst.right -= (mRectSrc.right - bitmap_width) * zoomX;
                mRectSrc.right = bitmap_width;
            }
            if (mRectSrc.top < 0) {
                mRectDst.top -= mRectSrc.top * zoomY;
                mRectSrc.top = 0;
            }
            if (mRectSrc.bottom > bitmap_height) {
                mRectDst.bottom -= (mRectSrc.bottom - bitmap_height) * zoomY;
                mRectSrc.bottom = bitmap_height;
            }

            // The current destination becomes the fit rectangle for the current orientation, and
            // the other one is computed with width and height swapped.
            if (mIsFirstTime) {
                if (windowWidth < windowHeight) {
                    mPortraitFitInBitmapRect = new Rect(mRectDst);
                    mLandscapeFitInBitmapRect = getRotateScreenFitInBitmapRect(windowHeight, windowWidth,
                            bitmap_width, bitmap_height);
                } else {
                    mLandscapeFitInBitmapRect = new Rect(mRectDst);
                    mPortraitFitInBitmapRect = getRotateScreenFitInBitmapRect(windowHeight, windowWidth,
                            bitmap_width, bitmap_height);
                }
                ArcLog.d(TAG, "mPortraitFitInBitmapRect = " + mPortraitFitInBitmapRect.toString());
                ArcLog.d(TAG, "mLandscapeFitInBitmapRect = " + mLandscapeFitInBitmapRect.toString());
                mIsFirstTime = false;
            }
        }
    }

    /**
     * Mirrors updateDrawRect using the rotated-screen quotient. The destination uses height and
     * width swapped to model the rotated view.
     */
    private Rect getRotateScreenFitInBitmapRect(int windowWidth, int windowHeight,
                                                int bitmap_width, int bitmap_height) {
        // Adjust the source and destination rectangles so they
        // maintain the correct aspect ratio.
        float aspectQuotient = mAspectQuotient.getRotateScreenAspectQuotient();
        // Same pan and zoom as updateDrawRect, but with the quotient for the rotated screen; only
        // the clamped destination is returned, and the source is discarded.
        float panX = mState.getPanX();
        float panY = mState.getPanY();
        float zoomX = mState.getZoomX(aspectQuotient) * windowWidth / bitmap_width;
        float zoomY = mState.getZoomY(aspectQuotient) * windowHeight / bitmap_height;

        Rect tmpRectSrc = new Rect();
        Rect tmpRectDst = new Rect();
        tmpRectSrc.left = (int) (panX * bitmap_width - windowWidth / (zoomX * 2));
        tmpRectSrc.top = (int) (panY * bitmap_height - windowHeight / (zoomY * 2));
        tmpRectSrc.right = (int) (tmpRectSrc.left + windowWidth / zoomX);
        tmpRectSrc.bottom = (int) (tmpRectSrc.top + windowHeight / zoomY);
        tmpRectDst.left = 0;
        tmpRectDst.top = 0;
        // Height and width are swapped here to model the view after rotation.
        tmpRectDst.right = getHeight();
        tmpRectDst.bottom = getWidth();

        if (tmpRectSrc.left < 0) {
            tmpRectDst.left -= tmpRectSrc.left * zoomX;
            tmpRectSrc.left = 0;
        }
        if (tmpRectSrc.right > bitmap_width) {
            tmpRectDst.right -= (tmpRectSrc.right - bitmap_width) * zoomX;
            tmpRectSrc.right = bitmap_width;
        }
        if (tmpRectSrc.top < 0) {
            tmpRectDst.top -= tmpRectSrc.top * zoomY;
            tmpRectSrc.top = 0;
        }
        if (tmpRectSrc.bottom > bitmap_height) {
            tmpRectDst.bottom -= (tmpRectSrc.bottom - bitmap_height) * zoomY;
            tmpRectSrc.bottom = bitmap_height;
        }

        return new Rect(tmpRectDst);
    }

    public Rect getPortraitFitInBitmapRect() {
        return mPortraitFitInBitmapRect;
    }

    public Rect getLandscapeFitInBitmapRect() {
        return mLandscapeFitInBitmapRect;
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right,
                            int bottom) {
        super.onLayout(change, left, top, right, bottom);
        // Any layout pass can change the view size, so the quotient is recomputed with the new
        // dimensions.
        if (mAspectQuotient != null && mBitmap != null) {
            mAspectQuotient.updateAspectQuotient(right - left, bottom - top,
                    mBitmap.getWidth(), mBitmap.getHeight());
            mAspectQuotient.notifyObservers();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        int direction = 0;
        if (mState != null) {
            // Without a state the direction stays 0, which releases every edge that was active.
            direction = mState.getEffectDirection();
        }
        ArcLog.d(TAG, "update direction = " + direction);
        setEdgeBound();
        // Must run before mLastDirection is overwritten below, since it compares the new direction
        // against the previous one.
        releaseOldEdgeEffect(direction);
        showBounceView(direction);
        mLastDirection = direction;
        invalidate();
    }

    private void releaseOldEdgeEffect(int direction) {
        // Keeps the bits set last time but not now. Example: last DIR_LEFT|DIR_RIGHT (0b0101), now
        // DIR_LEFT (0b0001) gives 0b0100, so only the right glow is released.
        int edgesToRelease = (direction ^ mLastDirection) & mLastDirection;
        if (mEdgeView != null) {
            mEdgeView.onRelease(edgesToRelease);
        }
    }

    private void showBounceView(int direction) {
        if (mEdgeView != null) {
            // Each DIR_* bit still set pulls its edge again on every update, so the glow keeps
            // building while the edge stays hit. The bits are translated to the
            // LEFT/RIGHT/TOP/BOTTOM selectors that onPull expects.
            if ((direction & EdgeView.DIR_LEFT) != 0) {
                mEdgeView.onPull(0.02f, EdgeView.LEFT);
            } else if ((direction & EdgeView.DIR_LEFT) == 0 && (mLastDirection & EdgeView.DIR_LEFT) != 0) {
            }

            if ((direction & EdgeView.DIR_RIGHT) != 0) {
                mEdgeView.onPull(0.02f, EdgeView.RIGHT);
            } else if ((direction & EdgeView.DIR_RIGHT) == 0 && (mLastDirection & EdgeView.DIR_RIGHT) != 0) {
            }

            if ((direction & EdgeView.DIR_TOP) != 0) {
                mEdgeView.onPull(0.02f, EdgeView.TOP);
            } else if ((direction & EdgeView.DIR_TOP) == 0 && (mLastDirection & EdgeView.DIR_TOP) != 0) {
            }

            if ((direction & EdgeView.DIR_BOTTOM) != 0) {
                mEdgeView.onPull(0.02f, EdgeView.BOTTOM);
            } else if ((direction & EdgeView.DIR_BOTTOM) == 0 && (mLastDirection & EdgeView.DIR_BOTTOM) != 0) {
            }
        }
    }

}
