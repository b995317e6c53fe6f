/*
 * Stand-in for the native engine library "arcpicbest", which cannot be had here: a Robolectric
 * shadow of PicBest_NativeJni, registered in src/test/resources/robolectric.properties. It is no
 * face engine: it takes the people to be what changes between the photos of one burst. Each
 * region that changes is one person, with one candidate per photo; the composition is the first
 * photo with each person's region taken from the photo chosen for that person.
 */
package com.arcsoft.picturesbest.stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.arcsoft.picturesbest.jni.PicBest_FaceGroupInfo;
import com.arcsoft.picturesbest.jni.PicBest_FaceInfo;
import com.arcsoft.picturesbest.jni.PicBest_NativeJni;
import com.arcsoft.picturesbest.jni.PicBest_PersonGroupInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(PicBest_NativeJni.class)
public class ShadowPicBestNativeJni {
    private static final int ENGINE = 1;
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_FIRST_IMAGE = 2;
    /** Side of a grid cell, in pixels. */
    private static final int CELL = 16;
    /** A cell whose mean colour moves more than this, in one channel, has changed. */
    private static final int THRESHOLD = 24;
    private static final int EXIF_ORIENTATION = 0x0112;

    @RealObject
    private PicBest_NativeJni mJni;
    private int mDisplayWidth;
    private int mThumbWidth;
    private int mDegree;
    private int[] mModifyExifFields;
    private int[] mModifiedExifNum;
    private String[] mPaths;
    private Bitmap[] mPhotos;
    private Rect[] mRects = new Rect[0];
    private PicBest_FaceGroupInfo[] mGroups = new PicBest_FaceGroupInfo[0];
    private int[] mChosen = new int[0];

    @Implementation
    protected int native_Init(int imageWidth, int imageHeight, int displayWidth, int thumbWidth, int count,
            int degree, int[] deleteExifFields, int deleteExifCount, int[] modifyExifFields, int[] modifiedExifNum,
            int modifyExifCount) {
        mDisplayWidth = displayWidth;
        mThumbWidth = thumbWidth;
        mDegree = degree;
        mModifyExifFields = modifyExifFields;
        mModifiedExifNum = modifiedExifNum;
        return ENGINE;
    }

    @Implementation
    protected int native_SetImagePaths(int engine, String[] pathArray) {
        mPaths = pathArray.clone();
        return 0;
    }

    @Implementation
    protected PicBest_PersonGroupInfo native_Process(int engine) {
        mPhotos = new Bitmap[mPaths.length];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        for (int i = 0; i < mPaths.length; i++) {
            mPhotos[i] = BitmapFactory.decodeFile(mPaths[i], options);
            mJni.handleMsg(MSG_PROGRESS, (i + 1) * 50 / mPaths.length, engine, null);
        }
        Bitmap first = mPhotos[0];
        mJni.handleMsg(MSG_FIRST_IMAGE, 0, engine, display(first));

        int cols = (first.getWidth() + CELL - 1) / CELL;
        int rows = (first.getHeight() + CELL - 1) / CELL;
        int[][] reference = cellMeans(first, cols, rows);
        boolean[][] changed = new boolean[rows][cols];
        for (int i = 1; i < mPhotos.length; i++) {
            int[][] means = cellMeans(mPhotos[i], cols, rows);
            for (int c = 0; c < rows * cols; c++) {
                for (int channel = 0; channel < 3; channel++) {
                    if (Math.abs(means[c][channel] - reference[c][channel]) > THRESHOLD) {
                        changed[c / cols][c % cols] = true;
                    }
                }
            }
            mJni.handleMsg(MSG_PROGRESS, 50 + i * 50 / mPhotos.length, engine, null);
        }

        List<Rect> regions = new ArrayList<>();
        boolean[][] seen = new boolean[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (changed[r][c] && !seen[r][c]) {
                    Rect cells = new Rect(c, r, c, r);
                    fill(changed, seen, r, c, cells);
                    regions.add(new Rect(cells.left * CELL, cells.top * CELL,
                            Math.min((cells.right + 1) * CELL, first.getWidth()),
                            Math.min((cells.bottom + 1) * CELL, first.getHeight())));
                }
            }
        }

        mRects = regions.toArray(new Rect[0]);
        mGroups = new PicBest_FaceGroupInfo[mRects.length];
        mChosen = new int[mRects.length];
        for (int p = 0; p < mRects.length; p++) {
            PicBest_FaceInfo[] faces = new PicBest_FaceInfo[mPhotos.length];
            double brightest = -1;
            int best = 0;
            for (int i = 0; i < mPhotos.length; i++) {
                Rect rect = mRects[p];
                faces[i] = new PicBest_FaceInfo(turn(mPhotos[i], rect,
                        (float) mThumbWidth / Math.max(rect.width(), rect.height())), new Rect(rect), i, mDegree);
                double luminance = luminance(mPhotos[i], rect);
                if (luminance > brightest) {
                    brightest = luminance;
                    best = i;
                }
            }
            mGroups[p] = new PicBest_FaceGroupInfo(faces, new Rect(mRects[p]), best);
        }
        mJni.handleMsg(MSG_PROGRESS, 100, engine, null);
        return new PicBest_PersonGroupInfo(mGroups, 0);
    }

    @Implementation
    protected int native_ApplyMultiMerge(int engine, int[] personIds, int[] faceIds, PicBest_NativeJni.OutBitmap out) {
        for (int i = 0; i < personIds.length; i++) {
            mChosen[personIds[i]] = faceIds[i];
        }
        out.mBitmap = displayComposition();
        return 0;
    }

    @Implementation
    protected int native_ApplyMerge(int engine, int personId, int faceIndex, PicBest_NativeJni.OutBitmap out) {
        mChosen[personId] = faceIndex;
        out.mBitmap = displayComposition();
        return 0;
    }

    @Implementation
    protected PicBest_PersonGroupInfo native_GetResultFaceInfo(int engine) {
        PicBest_FaceGroupInfo[] groups = new PicBest_FaceGroupInfo[mRects.length];
        for (int p = 0; p < mRects.length; p++) {
            groups[p] = new PicBest_FaceGroupInfo(mGroups[p].GetFaceGroup(), new Rect(mRects[p]), mChosen[p]);
        }
        return new PicBest_PersonGroupInfo(groups, 0);
    }

    @Implementation
    protected void native_SaveResultImage(int engine, String path, String extres) {
        Bitmap composition = compose();
        Rect whole = new Rect(0, 0, composition.getWidth(), composition.getHeight());
        Bitmap upright = turn(composition, whole, 1.f);
        try (FileOutputStream stream = new FileOutputStream(path)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
        composition.recycle();
        upright.recycle();
        for (int i = 0; i < mModifyExifFields.length; i++) {
            if (mModifyExifFields[i] == EXIF_ORIENTATION) {
                try {
                    ExifInterface exif = new ExifInterface(path);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(mModifiedExifNum[i]));
                    exif.saveAttributes();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot set the orientation of " + path, e);
                }
            }
        }
    }

    @Implementation
    protected void native_UnInit(int engine) {
        if (mPhotos != null) {
            for (Bitmap photo : mPhotos) {
                if (photo != null) {
                    photo.recycle();
                }
            }
            mPhotos = null;
        }
    }

    /** The first photo with each person's region from the photo chosen for that person. */
    private Bitmap compose() {
        Bitmap composition = mPhotos[0].copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(composition);
        for (int p = 0; p < mRects.length; p++) {
            canvas.drawBitmap(mPhotos[mChosen[p]], mRects[p], mRects[p], null);
        }
        return composition;
    }

    private Bitmap displayComposition() {
        Bitmap composition = compose();
        Bitmap shown = display(composition);
        composition.recycle();
        return shown;
    }

    /** The photo turned by the degree and scaled to the display width. */
    private Bitmap display(Bitmap photo) {
        int across = mDegree == 90 || mDegree == 270 ? photo.getHeight() : photo.getWidth();
        return turn(photo, new Rect(0, 0, photo.getWidth(), photo.getHeight()), (float) mDisplayWidth / across);
    }

    /** A new bitmap of the part of the photo, turned clockwise by the degree and scaled. */
    private Bitmap turn(Bitmap photo, Rect part, float scale) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegree);
        matrix.postScale(scale, scale);
        Bitmap turned = Bitmap.createBitmap(photo, part.left, part.top, part.width(), part.height(), matrix, true);
        return turned == photo ? photo.copy(Bitmap.Config.ARGB_8888, false) : turned;
    }

    /** Mean red, green and blue of each cell, row by row. */
    private static int[][] cellMeans(Bitmap photo, int cols, int rows) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        long[][] sums = new long[rows * cols][4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                long[] sum = sums[(y / CELL) * cols + x / CELL];
                int pixel = pixels[y * width + x];
                sum[0] += Color.red(pixel);
                sum[1] += Color.green(pixel);
                sum[2] += Color.blue(pixel);
                sum[3]++;
            }
        }
        int[][] means = new int[rows * cols][3];
        for (int c = 0; c < means.length; c++) {
            for (int channel = 0; channel < 3; channel++) {
                means[c][channel] = (int) (sums[c][channel] / Math.max(1, sums[c][3]));
            }
        }
        return means;
    }

    /** Marks the 4-connected changed cells from (row, col) as seen and grows the bounds over them. */
    private static void fill(boolean[][] changed, boolean[][] seen, int row, int col, Rect bounds) {
        List<int[]> todo = new ArrayList<>();
        todo.add(new int[] {row, col});
        seen[row][col] = true;
        while (!todo.isEmpty()) {
            int[] cell = todo.remove(todo.size() - 1);
            bounds.union(cell[1], cell[0]);
            int[][] next = {{cell[0] - 1, cell[1]}, {cell[0] + 1, cell[1]}, {cell[0], cell[1] - 1}, {cell[0], cell[1] + 1}};
            for (int[] n : next) {
                if (n[0] >= 0 && n[0] < changed.length && n[1] >= 0 && n[1] < changed[0].length
                        && changed[n[0]][n[1]] && !seen[n[0]][n[1]]) {
                    seen[n[0]][n[1]] = true;
                    todo.add(n);
                }
            }
        }
    }

    private static double luminance(Bitmap photo, Rect rect) {
        int[] pixels = new int[rect.width() * rect.height()];
        photo.getPixels(pixels, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
        double sum = 0;
        for (int pixel : pixels) {
            sum += 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
        }
        return sum / pixels.length;
    }
}
