package com.arcsoft.picturesbest.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap helper methods.
 */
public class BitmapUtils {
	private static final String TAG = "ArcSoft_BitmapUtils";

	/**
	 * Rotates the bitmap around its center. The source bitmap is recycled
	 * when a new one is created.
	 */
	public static Bitmap rotate(Bitmap bmp, int degrees) {
		// Returns the same object when there is nothing to rotate, so callers must not assume a
		// new bitmap came back.
		if (degrees == 0 || bmp == null) {
			return bmp;
		}
		Bitmap temp;
		Matrix m = new Matrix();
		m.setRotate(degrees, (float) bmp.getWidth() / 2,
				(float) bmp.getHeight() / 2);
		try {
			temp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), m, true);
			// createBitmap may return the source itself, for example when the matrix changes
			// nothing; recycling it then would leave the caller with a dead bitmap.
			if (bmp != temp) {
				bmp.recycle();
				bmp = temp;
			}
		} catch (Error er) {
			er.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Draws the rotated bitmap onto a new bitmap sized to the rotated bounds
	 * and recycles the source.
	 * @param src
	 * The input bitmap.
	 * @param degree
	 * The rotate degree.
	 * @param config
	 * The config of the bitmap.
	 * @return The processed bitmap.
	 */
	public static Bitmap rotateBitmap(Bitmap src, int degree,  Bitmap.Config config) {
		Bitmap retBmp = null;
		if (src == null || src.isRecycled()) {
			return retBmp;
		}
		retBmp = src;
		if (degree != 0) {
			int length = 8;
			int width = 0;
			int height = 0;
			Matrix matrix = new Matrix();
			matrix.reset();
			// Corners of the source as x,y pairs: top-left, top-right, bottom-right, bottom-left.
			float[] srctmp = new float[] { 0, 0, src.getWidth(), 0, src.getWidth(), src.getHeight(), 0, src.getHeight() };
			float[] dsttmp = new float[length];
			matrix.postRotate(degree, src.getWidth() / 2, src.getHeight() / 2);
			matrix.mapPoints(dsttmp, srctmp);
			float leftTemp = Math.min(dsttmp[0], Math.min(dsttmp[2], Math.min(dsttmp[4], dsttmp[6])));
			float rightTemp = Math.max(dsttmp[0], Math.max(dsttmp[2], Math.max(dsttmp[4], dsttmp[6])));
			// Rotated bounding box; for a 100x50 source at 90 degrees the corners map to a 50x100
			// box.
			width = (int) (rightTemp - leftTemp);
			float topTmep = Math.min(dsttmp[1], Math.min(dsttmp[3], Math.min(dsttmp[5], dsttmp[7])));
			float bottomTemp = Math.max(dsttmp[1], Math.max(dsttmp[3], Math.max(dsttmp[5], dsttmp[7])));
			height = (int) (bottomTemp - topTmep);
			matrix.reset();
			// Integer division before negation; shifts the source so its center lands on the
			// center of the new bitmap before rotating about that center. For 100x50 to 50x100
			// this translates by (-25, 25).
			matrix.setTranslate(-(src.getWidth() - width) / 2, -(src.getHeight() - height) / 2);
			matrix.postRotate(degree, width/2,height /2 );
			retBmp = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(retBmp);
			canvas.drawBitmap(src, matrix, new Paint());
			// The source is always recycled when degree is non-zero, so callers must not use it
			// afterwards.
			BitmapUtils.recycleBitmap(src);
		}
		return retBmp;
	}

	/**
	 * The recycle of the bitmap.
	 * @param bitmap
	 * The bitmap which need be recycled.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
