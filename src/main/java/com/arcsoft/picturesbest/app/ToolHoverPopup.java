package com.arcsoft.picturesbest.app;

/**
 * Hover hint of an action bar button. Hover hints stay off: setSPenEnabled always passes false.
 */
public class ToolHoverPopup {
	/**
	 * Starts false, so no toast shows until a caller sets the flag.
	 */
	private boolean mShowToast = false;

	public void SetShowToastFlag(boolean showToast) {
		mShowToast = showToast;
	}
}
