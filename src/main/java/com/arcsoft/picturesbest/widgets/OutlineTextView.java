/*
 * Draws its text twice per frame to give it an outline. The first pass is a 1-pixel stroke in the
 * save_text_outline_color resource; the second is a fill in the color given to setColor, or in
 * save_text_color if none was given. Before each pass it writes the chosen list into the parent
 * class's private mTextColor field by reflection, and the current-state color into mCurTextColor.
 * It then lets the parent's onDraw paint the text.
 */
package com.arcsoft.picturesbest.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.arcsoft.picturesbest.app.R;

import java.lang.reflect.Field;

public class OutlineTextView extends TextView {
    private static final String TAG = "ArcSoft_OutlineTextView";
    private Context mContext = null;
    /**
     * The fill color; while it is null, onDraw falls back to the save_text_color resource.
     */
    private ColorStateList mTextColor = null;

    public OutlineTextView(Context context) {
        super(context);
        mContext = context;
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

    }

    public void setColor(ColorStateList color)
    {
        mTextColor = color;
        this.invalidate();
    }
    /**
     * If a lookup or a set throws, the trace is printed and the remaining steps are skipped, so
     * the pass draws with whatever color the fields already held.
     */
    private void changeTextColor(ColorStateList color) {
        try {
            Field textColorField = this.getClass().getSuperclass().getDeclaredField("mTextColor");
            if (textColorField != null) {
                textColorField.setAccessible(true);
                textColorField.set(this, color);
            }
            int[] stats = this.getDrawableState();
            // Picks the entry matching the view's current drawable state, or 0 when none matches.
            int currentTextColor = color.getColorForState(stats, 0);
            Field curTextColorField = this.getClass().getSuperclass().getDeclaredField("mCurTextColor");
            if (curTextColorField != null) {
                curTextColorField.setAccessible(true);
                curTextColorField.set(this, currentTextColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDraw(Canvas canvas) {
        ColorStateList resultColor = null;
        Resources resource = mContext.getResources();
        ColorStateList myStroker = resource
                .getColorStateList(R.color.save_text_outline_color);
        // The stroke pass runs first so that the fill drawn over it hides the stroke's inner half,
        // leaving only the outer edge visible.
        this.getPaint().setStyle(Paint.Style.STROKE);
        this.getPaint().setStrokeWidth(1);
        changeTextColor(myStroker);
        super.onDraw(canvas);

        if (mTextColor == null) {
            resultColor = resource.getColorStateList(R.color.save_text_color);
        } else {
            resultColor = mTextColor;
        }
        // The style must go back to FILL here, or the second pass would only redraw the outline in
        // the fill color.
        this.getPaint().setStyle(Paint.Style.FILL);

        changeTextColor(resultColor);

        super.onDraw(canvas);
    }
}
