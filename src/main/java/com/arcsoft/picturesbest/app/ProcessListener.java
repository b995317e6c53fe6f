/*
 * Callbacks that PicturesBestEngine invokes from its handler for processing, edit, save, progress
 * and first-image events.
 */
package com.arcsoft.picturesbest.app;

import android.graphics.Bitmap;

public interface ProcessListener {
	public void onProcessImgStart();
	public void onProcessImgFinish();
	public void onProcessImgNoFace();
	public void onPicEditStart();
	public void onPicEditFinish();
	public void onSaveDirect();

	public void onSaveMergeResult();
	public void onSetProcessBar(int process);
	public  void onShowFirstImage(Bitmap bitmap);
}
