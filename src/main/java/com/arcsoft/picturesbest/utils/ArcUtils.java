/*
 * Static helpers for bitmap decoding, sizing and rotation, and for keeping image files and the
 * MediaStore images table in step. The decoders read bounds first, then pick a power-of-two sample
 * size through calculateInSampleSize and prevPowerOf2 before the real decode. rotateBitmap and
 * rotatePoint handle right-angle orientation of pixels and coordinates. The file helpers delete
 * source photos with their media rows, create parent directories, remove a row for a path, and
 * insert a row plus a scanner broadcast for a new JPEG.
 */
package com.arcsoft.picturesbest.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ArcUtils {
    private static final String TAG = "ArcSoft_ArcUtils";

    public static Bitmap getBitmapFromID(Context c, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(c.getResources(), id, opts);
    }

    /**
     * Reads only the header bounds, without allocating pixels, and rounds each side down to an
     * even number, so 4033x3025 reports 4032x3024; a null path returns null.
     */
    public static MSize getPhotoSize(String filePath) {
        MSize photoSize = null;
        if (filePath != null) {
            photoSize = new MSize();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            photoSize.width = (opt.outWidth / 2) * 2;
            photoSize.height = (opt.outHeight / 2) * 2;
        }
        return photoSize;
    }

    /**
     * The caller must already hold the monitor of object, or wait throws
     * IllegalMonitorStateException; an interrupt ends the wait and is only logged, so the caller
     * returns just as after a notify.
     */
    public static void waitWithoutInterrupt(Object object) {
        try {
            object.wait();
        } catch (InterruptedException e) {
            ArcLog.w(TAG, "unexpected interrupt: " + object);
        }
    }

    /**
     * Math.random() is below 1, so the index is 0 to length-1; an empty array makes data[0] throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int randomIntDataFromArray(int[] data) {
        int index = (int) (Math.random() * data.length);
        return data[index];
    }

    /**
     * Returns null for a null or recycled source and the same object when degree is 0; otherwise
     * it draws into a new bitmap just large enough for the rotated image and recycles the source,
     * so callers must switch to the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap srcBmp, int degree, Bitmap.Config config) {
        Bitmap tmpBmp = null;
        if (srcBmp != null && !srcBmp.isRecycled()) {
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                // Rotate the corners to find the bounding size of the rotated image.
                float[] src = {0.0f, 0.0f, srcBmp.getWidth(), srcBmp.getHeight(), 0.0f, srcBmp.getHeight(), srcBmp.getWidth(), 0.0f};
                matrix.postRotate(degree, srcBmp.getWidth() / 2, srcBmp.getHeight() / 2);
                matrix.mapPoints(src);
                float maxX = Math.max(src[0], Math.max(src[2], Math.max(src[4], src[6])));
                float minX = Math.min(src[0], Math.min(src[2], Math.min(src[4], src[6])));
                int result_width = (int) (maxX - minX);
                float maxY = Math.max(src[1], Math.max(src[3], Math.max(src[5], src[7])));
                float minY = Math.min(src[1], Math.min(src[3], Math.min(src[5], src[7])));
                int result_height = (int) (maxY - minY);
                // Second pass: shift the source so its center sits on the center of the result
                // canvas, then rotate about that point. For 400x300 at 90 degrees the canvas is
                // 300x400, the shift is (-50, 50) and the pivot is (150, 200).
                matrix.reset();
                matrix.setTranslate(-(srcBmp.getWidth() - result_width) / 2, -(srcBmp.getHeight() - result_height) / 2);
                matrix.postRotate(degree, result_width / 2, result_height / 2);
                tmpBmp = Bitmap.createBitmap(result_width, result_height, config);
                new Canvas(tmpBmp).drawBitmap(srcBmp, matrix, new Paint());
                recycleBitmap(srcBmp);
            } else {
                tmpBmp = srcBmp;
            }
        }
        return tmpBmp;
    }

    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Does nothing when saveSourcePhoto is true or the array is null. For each non-null path it
     * deletes the file, then looks up its MediaStore row by _data and removes that row only when
     * exactly one row matches, so a path with zero or several rows keeps its entries.
     */
    public static void deleteSourceFile(boolean saveSourcePhoto, String[] sourcePhotos, Context context) {
        if (!saveSourcePhoto) {
            if (sourcePhotos == null) {
                return;
            }
            for (int i = 0; i < sourcePhotos.length; i++) {
                if (sourcePhotos[i] != null) {
                    File deletefile = new File(sourcePhotos[i]);
                    if (deletefile != null && deletefile.exists()) {
                        deletefile.delete();
                        ArcLog.e(TAG, "delete deleteSourceFile(),delete file : " + sourcePhotos[i]);
                    }
                    int imageid = -1;
                    Cursor cur = null;
                    try {
                        cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?", new String[]{sourcePhotos[i]}, null);
                        if (cur != null && cur.getCount() == 1) {
                            cur.moveToFirst();
                            imageid = cur.getInt(0);
                        }
                    } finally {
                        if (cur != null) {
                            try {
                                cur.close();
                            } catch (Exception e) {
                                ArcLog.e(TAG, e.getMessage());
                            }
                        }
                    }
                    if (imageid != -1) {
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id = " + imageid, null);
                    }
                }
            }
        }
    }

    /**
     * Only creates missing parent directories of fullPath; the file itself is not created here.
     */
    public static void createFile(String fullPath) {
        if (fullPath != null) {
            File file = new File(fullPath);
            String filePathStr = file.getParent();
            File filePath = new File(filePathStr);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
        }
    }

    /**
     * Looks up rows whose _data equals jpegPath, newest datetaken and highest id first. The loop
     * keeps the id of each visited row and stops at the first whose path matches ignoring case, so
     * the newest match is removed; id 0 means no row, and at most one row is deleted per call.
     */
    public static final void deleteFileIfAlreadyExist(Context context, String jpegPath) {
        if (context != null && jpegPath != null) {
            Cursor cursor = null;
            String strOrderClause = "datetaken DESC, _id DESC";
            int id = 0;
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, "_data=?", new String[]{jpegPath}, strOrderClause);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        id = cursor.getInt(0);
                    } while (!cursor.getString(1).equalsIgnoreCase(jpegPath) && cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (id != 0) {
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    public static final boolean refreshDBRecords(Context context, String strFileName) {
        if (context != null && strFileName != null) {
            File jpgFile = new File(strFileName);
            if (jpgFile.exists()) {
                String strName = jpgFile.getName();
                String strPath = jpgFile.getAbsolutePath();
                String strMime = "image/jpeg";
                ContentValues values = new ContentValues(6);
                values.put("title", strName);
                values.put("_display_name", strName);
                values.put("_data", strPath);
                values.put("datetaken", System.currentTimeMillis());
                values.put("_size", jpgFile.length());
                values.put("mime_type", strMime);
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = context.getContentResolver();
                cr.insert(uri, values);
                Uri fileUri = Uri.parse("file://" + strFileName);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                context.sendBroadcast(intent);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Two passes: bounds only, then a real decode at the computed sample size as ARGB_8888. Being
     * static synchronized, it shares one class lock with the byte-array overload, so only one such
     * decode runs at a time.
     */
    public static synchronized Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Same two-pass decode from bytes, but in RGB_565, which drops alpha and uses two bytes per
     * pixel instead of four; a null array throws at dataArray.length.
     */
    public static synchronized Bitmap decodeSampledBitmapFromFile(byte[] dataArray, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length, options);
    }

    /**
     * Only when a side exceeds the request: the shorter side's ratio to its requested size sets a
     * start, the loop grows it until pixels divided by its square fit twice the requested area,
     * and prevPowerOf2 rounds down. Example: 4000x3000 to 900x900 starts at round(3000/900) = 3;
     * 12000000/9 is within 1620000, so 3 stays and becomes 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
            float totalPixels = width * height;
            float totalReqPixelsCap = (reqWidth * reqHeight) * 2;
            // A start that rounds to 0 makes this float division give Infinity, so the loop raises
            // it to at least 1 before prevPowerOf2, which would throw on 0.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return prevPowerOf2(inSampleSize);
    }

    /**
     * Keeps only the highest set bit, so 3 gives 2, 6 gives 4 and 8 stays 8.
     */
    public static int prevPowerOf2(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException();
        }
        return Integer.highestOneBit(n);
    }

    /**
     * Maps a point through a right-angle rotation using the unrotated size. With a 400x300 source,
     * (100, 50) becomes (50, 300) at 90, (300, 250) at 180 and (250, 100) at 270.
     */
    public static Point rotatePoint(Point inputPoint, int rotateDegree, MSize srcImgSize) {
        Point outputPoint = new Point();
        if (90 == rotateDegree) {
            // 90 degrees maps (x,y) to (y, width-x) using the unrotated size.
            outputPoint.y = srcImgSize.width - inputPoint.x;
            outputPoint.x = inputPoint.y;
        } else if (180 == rotateDegree) {
            outputPoint.x = srcImgSize.width - inputPoint.x;
            outputPoint.y = srcImgSize.height - inputPoint.y;
        } else if (270 == rotateDegree) {
            // 270 degrees maps (x,y) to (height-y, x); other angles return the point unchanged.
            outputPoint.x = srcImgSize.height - inputPoint.y;
            outputPoint.y = inputPoint.x;
        } else {
            outputPoint.x = inputPoint.x;
            outputPoint.y = inputPoint.y;
        }
        return outputPoint;
    }

    /**
     * The result depends only on whether the path exists or can be made: an existing path or a
     * successful mkdirs gives false, while a null path, a failed mkdirs or an exception gives
     * true. A missing path is created as directories along the way.
     */
    public static boolean isExSDCard(String path) {
        if (path != null) {
            try {
                File f = new File(path);
                if (!f.exists()) {
                    if (f.mkdirs()) {
                        return false;
                    }
                    return true;
                }
                return false;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }
}
