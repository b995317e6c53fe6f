/*
 * Checks the edge glow view's two ways of naming edges: onPull takes a single edge constant, while
 * onRelease takes direction bits. edges redraws the view into a cleared 200 x 300 bitmap. It
 * returns one pixel just inside the left edge and one just inside the top, so a zero pixel means
 * that edge shows no glow.
 */
package com.arcsoft.picturesbest.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EdgeViewTest {
    private final Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);

    /** The pixels just inside the left and the top edge, drawn afresh. */
    private int[] edges(EdgeView view) {
        screen.eraseColor(0);
        view.draw(new Canvas(screen));
        return new int[] {screen.getPixel(1, 150), screen.getPixel(100, 1)};
    }

    @Test
    public void pullTakesOneEdgeAndReleaseTakesDirectionBits() {
        EdgeView view = new EdgeView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 200, 300);
        view.setEdgeBound(0, 0, 200, 300);
        // LEFT has the value of DIR_TOP: onPull reads the one-edge constants
        view.onPull(0.1f, EdgeView.LEFT);
        int[] pulled = edges(view);
        assertNotEquals(0, pulled[0]);
        assertEquals(0, pulled[1]);

        // Releasing with the top bit leaves the left glow showing even after 600 ms. Only the left
        // bit lets it fade to nothing.
        view.onRelease(EdgeView.DIR_TOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotEquals(0, edges(view)[0]);
        view.onRelease(EdgeView.DIR_LEFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, edges(view)[0]);
    }
}
