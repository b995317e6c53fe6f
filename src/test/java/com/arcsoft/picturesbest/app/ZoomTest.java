/*
 * Drives double-tap, pinch and drag gestures through the activity's touch dispatch. It reads the
 * results from the zoom state, fetched by reflection from the mState field of app.logic. width and
 * height are the large photo view's laid-out size, so every gesture is placed in that view's
 * pixels. The expected numbers follow the zoom rules: a double tap toggles between 1 and 2.5, and
 * a pinch is held within 1 to 3. Panning stops where the picture's edge meets the view's edge, and
 * a glow shows there while the finger is down.
 */
package com.arcsoft.picturesbest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.arcsoft.picturesbest.zoom.ArcZoomState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ZoomTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;
    private ArcZoomState state;
    private float width;
    private float height;

    @Before
    public void start() throws Exception {
        app = AppDriver.start(Burst.write(folder.getRoot(), true), new File(folder.getRoot(), "out.jpg").getPath());
        // The same object is read after every gesture. The tests therefore rely on the logic
        // keeping this instance rather than replacing it.
        state = ReflectionHelpers.getField(app.logic, "mState");
        width = app.view(R.id.largePhoto).getWidth();
        height = app.view(R.id.largePhoto).getHeight();
    }

    /**
     * Two taps 60 ms apart, lasting 50 and 20 ms, are meant to fall inside the platform's
     * double-tap window. The second tap gets its own down time, as a new gesture does. The final
     * second of idling lets an animated zoom reach its end before the state is read.
     */
    private void doubleTap(float x, float y) {
        app.screen();
        long down = SystemClock.uptimeMillis();
        app.touch(MotionEvent.ACTION_DOWN, x, y, down);
        app.idle(50);
        app.touch(MotionEvent.ACTION_UP, x, y, down);
        app.idle(60);
        down = SystemClock.uptimeMillis();
        app.touch(MotionEvent.ACTION_DOWN, x, y, down);
        app.idle(20);
        app.touch(MotionEvent.ACTION_UP, x, y, down);
        app.idle(1000);
    }

    /**
     * Builds one event carrying two finger pointers, ids 0 and 1, at x0 and x1 on the view's
     * middle row. Both share the gesture's down time. The event is recycled after dispatch because
     * obtain takes it from a pool.
     */
    private void twoFingers(int action, long down, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = height / 2;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        app.activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers move from distance |from0 - from1| to |to0 - to1|. */
    private void pinch(float from0, float from1, float to0, float to1) {
        long down = SystemClock.uptimeMillis();
        app.touch(MotionEvent.ACTION_DOWN, from0, height / 2, down);
        // Shifting pointer index 1 into the action marks the second finger as the one going down.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, from0, from1);
        twoFingers(MotionEvent.ACTION_MOVE, down, to0, to1);
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, to0, to1);
        app.touch(MotionEvent.ACTION_UP, to0, height / 2, down);
        app.idle(20);
    }

    @Test
    public void doubleTapZoomsInAndOut() {
        doubleTap(width / 2, height / 2);
        assertEquals(2.5f, state.getZoom(), 0);
        doubleTap(width / 2, height / 2);
        assertEquals(1f, state.getZoom(), 0);
        assertEquals(0.5f, state.getPanX(), 0);
    }

    @Test
    public void pinchZoomsWithinOneToThree() {
        // The gap grows from 120 to 300, a factor of 2.5, so zoom goes from 1 to 2.5. The same
        // pinch again would give 6.25, which is held at 3.
        pinch(100, 220, 10, 310);
        assertEquals(2.5f, state.getZoom(), 0.01f);
        pinch(100, 220, 10, 310);
        assertEquals(3f, state.getZoom(), 0);
        // Shrinking the gap from 300 to 20 is a factor of 1/15. From 3 that would give 0.2, which
        // the lower bound holds at 1.
        pinch(10, 310, 150, 170);
        assertEquals(1f, state.getZoom(), 0);
    }

    @Test
    public void dragMovesThePictureWithTheFingerUpToItsEdgeWhereItGlows() {
        doubleTap(width / 2, height / 2);
        float pan = state.getPanX();
        long down = SystemClock.uptimeMillis();
        app.touch(MotionEvent.ACTION_DOWN, 20, height / 2, down);
        app.touch(MotionEvent.ACTION_MOVE, 60, height / 2, down);
        // 40 px of the view at zoom 2.5 is 40 / 320 / 2.5 of the picture
        assertEquals(pan - 40 / width / 2.5f, state.getPanX(), 0.001f);
        // Moving on to 310 drags far past the remaining room, so pan must stop at its left limit.
        // Half the visible share of the width is 0.5 / 2.5 = 0.2, which the next assert writes as
        // 0.5 - 0.5 * 1.5 / 2.5.
        for (int x = 70; x <= 310; x += 10) {
            app.touch(MotionEvent.ACTION_MOVE, x, height / 2, down);
        }
        assertEquals(0.5f - 0.5f * 1.5f / 2.5f, state.getPanX(), 0.001f);
        // The pixel just inside the left edge is read while the finger is still down. After
        // release and 600 ms it is read again, and its blue must have dropped by more than 30.
        int glowing = app.screen().getPixel(1, (int) height / 2);
        app.touch(MotionEvent.ACTION_UP, 310, height / 2, down);
        app.idle(600);
        int plain = app.screen().getPixel(1, (int) height / 2);
        assertTrue(Color.blue(glowing) > Color.blue(plain) + 30);
    }
}
