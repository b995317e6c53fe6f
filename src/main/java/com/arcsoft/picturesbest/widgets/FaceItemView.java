package com.arcsoft.picturesbest.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One candidate face in the strip, or the mark over it. The chosen candidate is drawn through the
 * selected state of its background.
 */
public class FaceItemView extends ImageView {

	public FaceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsSelected(boolean isSelected) {
		setSelected(isSelected);
		// Asks for a redraw so that the background's selected state shows.
		invalidate();
	}
}
