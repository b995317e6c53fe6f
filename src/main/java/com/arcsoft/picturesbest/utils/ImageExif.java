package com.arcsoft.picturesbest.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * EXIF rules of the burst: the rotation of a source photo, and the tags the engine drops from or
 * sets in the saved result.
 */
public class ImageExif {
	private static final String TAG = "ArcSoft_ImageExif";

	/**
	 * The reference photo's thumbnail (JPEGInterchangeFormat and its length) is not carried over
	 * to the merged result.
	 */
	public static final int[] DELETE_EXIF_FIELDS = {0x0201, 0x0202};
	/**
	 * Orientation, set to the number at the same index of MODIFIED_EXIF_NUM: the result is saved
	 * upright.
	 */
	public static final int[] MODIFY_EXIF_FIELDS = {0x0112};
	public static final int[] MODIFIED_EXIF_NUM = {1};

	/**
	 * Returns 90, 180 or 270 for the EXIF orientations 6, 3 and 8, and 0 otherwise, also for a null
	 * path, a missing file or a photo with no EXIF.
	 */
	public static int getExifOrientation(String path) {
		// A null path or a missing file reads as upright, without opening ExifInterface.
		if (path == null || !new File(path).exists()) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			// A photo with no orientation tag reads as ORIENTATION_NORMAL and so falls to the
			// default 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is logged and treated as upright instead of failing the caller.
			ArcLog.e(TAG, "getExifOrientation " + e.getMessage());
			return 0;
		}
	}
}
