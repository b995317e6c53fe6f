/*
 * Checks that the zoomable image view draws in its own coordinates when laid out with a top
 * offset. A red 200 x 100 picture, in a view placed from y 60 to 160 and drawn into a 200 x 100
 * canvas, must cover the view's own rows 10 and 90. Were the picture placed at the layout top of
 * 60, row 10 would stay blank.
 */
package com.arcsoft.picturesbest.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.arcsoft.picturesbest.zoom.ArcZoomState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArcImageViewTest {
    @Test
    public void aViewLaidOutBelowTheTopOfItsParentDrawsThePictureFromItsOwnTop() {
        ArcImageView view = new ArcImageView(RuntimeEnvironment.getApplication());
        view.setZoomState(new ArcZoomState());
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setBitmap(picture);
        view.layout(0, 60, 200, 160);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(100, 10));
        assertEquals(Color.RED, drawn.getPixel(100, 90));
    }
}
