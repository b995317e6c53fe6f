package com.arcsoft.picturesbest.utils;

import android.widget.Toast;

/**
 * Holds the one toast that the app shows at a time.
 */
public class ToastController {
	private static Toast sToast = null;

	/**
	 * Closes the held toast, if one shows.
	 */
	public static void closeToast() {
		if (sToast != null) {
			sToast.cancel();
			// Cleared so that a second call does nothing and the cancelled toast is not kept.
			sToast = null;
		}
	}
}
