/*
 * Exercises the zoom controller and the aspect quotient without a view, reading results from the
 * controller's zoom state. Pan values are fractions of the picture, with 0.5 meaning centred. The
 * state's effect direction holds the EdgeView direction bits of the edges that should glow. The
 * animated double tap runs on Robolectric's main looper, which the test steps by hand.
 */
package com.arcsoft.picturesbest.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arcsoft.picturesbest.widgets.EdgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZoomRulesTest {
    private final ArcAspectQuotient aspect = new ArcAspectQuotient();
    private ArcZoomController controller;
    private ArcZoomState state;

    @Before
    public void setUp() {
        // a 4:3 picture in a 320 x 470 view: it fits the width
        aspect.updateAspectQuotient(320, 470, 320, 240);
        controller = new ArcZoomController(null);
        controller.setAspectQuotient(aspect);
        state = controller.getZoomState();
    }

    @Test
    public void aspectQuotientComparesThePictureWithTheViewAndMarksOnlyChanges() {
        ArcAspectQuotient quotient = new ArcAspectQuotient();
        // For a 1080 x 1920 view and a 4000 x 3000 picture the quotient is (4000 / 3000) / (1080 /
        // 1920) = 1.333 / 0.5625 = 2.370.
        quotient.updateAspectQuotient(1080, 1920, 4000, 3000);
        assertEquals(2.370f, quotient.get(), 0.001f);
        assertEquals(0.75f, quotient.getRotateScreenAspectQuotient(), 0.001f);
        assertTrue(quotient.hasChanged());
        // notifyObservers clears the change mark. A second update with the same sizes must not set
        // it again.
        quotient.notifyObservers();
        quotient.updateAspectQuotient(1080, 1920, 4000, 3000);
        assertFalse(quotient.hasChanged());
    }

    @Test
    public void zoomStaysWithinOneToThreeAndZoomingOutPastOneGlowsOnEveryEdge() {
        // A factor of 10 from zoom 1 is held at 3, and zooming in marks no edge.
        controller.zoom(10, 0.5f, 0.5f);
        assertEquals(3f, state.getZoom(), 0);
        assertEquals(0, state.getEffectDirection());
        // A factor of 0.1 from 3 would give 0.3. Held at 1, every edge is marked to glow.
        controller.zoom(0.1f, 0.5f, 0.5f);
        assertEquals(1f, state.getZoom(), 0);
        assertEquals(EdgeView.DIR_LEFT | EdgeView.DIR_TOP | EdgeView.DIR_RIGHT | EdgeView.DIR_BOTTOM,
                state.getEffectDirection());
        // Turning the edge effect off also clears a direction that is already set.
        controller.setEdgeEffectEnabled(false);
        assertEquals(0, state.getEffectDirection());
    }

    @Test
    public void panStopsAtThePicturesEdgesAndMarksTheEdgeReached() {
        controller.pan(0.3f, 0.3f);
        // at zoom 1 the whole picture shows: it does not move, nor glow
        assertEquals(0.5f, state.getPanX(), 0);
        assertEquals(0, state.getEffectDirection());

        controller.zoomWithoutEdgeEffect(2.5f, 0.5f, 0.5f);
        controller.pan(-1, 0);
        // At zoom 2.5 the view shows 1 / 2.5 = 0.4 of the width. The centre can therefore come no
        // nearer an edge than 0.2, which keeps pan x within [0.2, 0.8].
        assertEquals(0.2f, state.getPanX(), 0.0001f);
        assertEquals(EdgeView.DIR_LEFT, state.getEffectDirection());
        controller.pan(2, 0);
        assertEquals(0.8f, state.getPanX(), 0.0001f);
        assertEquals(EdgeView.DIR_RIGHT, state.getEffectDirection());
        // vertically the picture, 1.28 times the view, may move by a little
        controller.pan(0, 1);
        assertEquals(0.5f + 0.5f * 0.277f / 1.277f, state.getPanY(), 0.001f);
        assertEquals(EdgeView.DIR_BOTTOM, state.getEffectDirection());
        // zooming out to 1.25 there narrows the room to [0.4, 0.6]
        controller.zoom(0.5f, 0.5f, 0.5f);
        // Pan x was 0.8, so it is pulled in to the new right limit.
        assertEquals(0.6f, state.getPanX(), 0.0001f);
    }

    @Test
    public void doubleTapZoomsInByQuartersToTwoAndAHalfAndOutBackToTheCentre() {
        List<Float> steps = new ArrayList<>();
        // doubleTapZoom posts its steps to the main looper. Running one task at a time records
        // each intermediate zoom.
        controller.doubleTapZoom(0, 0);
        do {
            shadowOf(Looper.getMainLooper()).runOneTask();
            steps.add(state.getZoom());
        } while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        // Each step multiplies by 1.25 until the next would pass 2.5, at which point the zoom is
        // set to 2.5 itself. The final task leaves it at 2.5.
        assertEquals(List.of(1.25f, 1.5625f, 1.953125f, 2.4414062f, 2.5f, 2.5f), steps);

        // Panning to a corner first shows that zooming back out recentres both axes.
        controller.pan(1, 1);
        controller.doubleTapZoom(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, state.getZoom(), 0);
        assertEquals(0.5f, state.getPanX(), 0);
        assertEquals(0.5f, state.getPanY(), 0);
    }
}
