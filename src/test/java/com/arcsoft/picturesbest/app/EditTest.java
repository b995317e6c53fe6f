/*
 * Tests editing of a changing burst. Tapping a face opens the strip of its five candidates,
 * picking one merges that photo's face into the picture, and the ways of closing the strip leave
 * it unchanged. Each test starts the activity on a fresh burst and waits for processing, and faceA
 * is the screen point of face A's centre. The last two tests reach into the engine by reflection:
 * they hold the lock on its face rectangle array to stop the merge worker mid-merge. They read the
 * worker's progress from its thread state and from whether waitWithoutInterrupt is on its stack.
 */
package com.arcsoft.picturesbest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.picturesbest.widgets.FaceItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;
    private Point faceA;

    @Before
    public void start() throws Exception {
        app = AppDriver.start(Burst.write(folder.getRoot(), true), new File(folder.getRoot(), "out.jpg").getPath());
        faceA = app.onScreen(Burst.FACE_A.centerX(), Burst.FACE_A.centerY(), Burst.WIDTH, Burst.HEIGHT);
    }

    /**
     * Child i of the strip stands for photo i, and each child holds both the candidate image and
     * its mark.
     */
    private FaceItemView candidate(int index) {
        return ((ViewGroup) app.view(R.id.picbest)).getChildAt(index).findViewById(R.id.faceImageItem);
    }

    private View mark(int index) {
        return ((ViewGroup) app.view(R.id.picbest)).getChildAt(index).findViewById(R.id.goodPose);
    }

    private boolean marked(int index) {
        return mark(index).getVisibility() == View.VISIBLE;
    }

    private PicturesBestEngine engine() {
        return ReflectionHelpers.getField(app.logic, "mPicturesBestEngine");
    }

    /** Whether the merge worker is in that state, in its wait for a request or out of it. */
    private static boolean is(Thread worker, Thread.State state, boolean inTheWaitForARequest) {
        boolean waits = false;
        for (StackTraceElement frame : worker.getStackTrace()) {
            waits |= frame.getMethodName().equals("waitWithoutInterrupt");
        }
        return worker.getState() == state && waits == inTheWaitForARequest;
    }

    private void assertStripShows(boolean shows) {
        assertEquals(shows ? View.VISIBLE : View.GONE, app.view(R.id.facescroll).getVisibility());
        assertEquals(shows ? View.VISIBLE : View.GONE, app.view(R.id.black_layer).getVisibility());
        assertEquals(shows ? View.GONE : View.VISIBLE, app.view(R.id.actionbar).getVisibility());
    }

    @Test
    public void tappingAFaceShowsItsCandidatesWithTheChosenOneSelectedAndMarked() {
        app.tap(faceA.x, faceA.y);
        assertStripShows(true);
        assertEquals(5, ((ViewGroup) app.view(R.id.picbest)).getChildCount());
        for (int i = 0; i < 5; i++) {
            // The default choice is photo 4, where Burst makes face A brightest.
            assertEquals(i == 4, candidate(i).isSelected());
            assertEquals(i == 4, marked(i));
        }
    }

    @Test
    public void pickingAnotherCandidatePutsThatPhotoIntoThePicture() {
        app.tap(faceA.x, faceA.y);
        candidate(1).performClick();
        // The pick starts a merge. When it ends, the strip is closed and face A shows photo 1's
        // colour.
        app.waitUntil(app.logic::getProcessFinish);
        app.idle(100);
        assertStripShows(false);
        assertTrue(Burst.alike(Burst.colourA(1), app.screen().getPixel(faceA.x, faceA.y)));

        app.tap(faceA.x, faceA.y);
        assertTrue(candidate(1).isSelected());
        assertFalse(candidate(4).isSelected());
        assertTrue(marked(1));
    }

    @Test
    public void theSameCandidateATapOrBackCloseTheStripWithNoChange() {
        app.tap(faceA.x, faceA.y);
        // the mark over the chosen candidate stands for that candidate
        mark(4).performClick();
        assertStripShows(false);

        app.tap(faceA.x, faceA.y);
        // The left edge, outside every face, also closes the strip.
        app.tap(10, app.view(R.id.largePhoto).getHeight() / 2);
        assertStripShows(false);

        app.tap(faceA.x, faceA.y);
        // Back closes only the strip; the activity stays and photo 4's face remains.
        app.activity.onBackPressed();
        assertStripShows(false);
        assertFalse(app.activity.isFinishing());
        assertTrue(Burst.alike(Burst.colourA(4), app.screen().getPixel(faceA.x, faceA.y)));
    }

    @Test
    public void tappingOutsideEveryFaceHidesTheBarAndTheNextTapShowsIt() {
        // Photo point (160, 200) lies outside both faces.
        Point outside = app.onScreen(160, 200, Burst.WIDTH, Burst.HEIGHT);
        app.tap(outside.x, outside.y);
        assertEquals(View.GONE, app.view(R.id.actionbar).getVisibility());
        app.tap(outside.x, outside.y);
        assertEquals(View.VISIBLE, app.view(R.id.actionbar).getVisibility());
    }

    @Test
    public void aCandidatePickedWhileAMergeRunsIsMergedAfterIt() {
        PicturesBestEngine engine = engine();
        Thread worker = ReflectionHelpers.getField(engine, "mMergeTask");
        // a merge that has merged waits for the face rectangles, which the test holds
        synchronized (ReflectionHelpers.<Object>getField(engine, "mFaceRectArray")) {
            engine.StartMerge(0, 1);
            // The first merge is now blocked on the held lock, so the second request arrives while
            // it runs.
            app.waitUntil(() -> is(worker, Thread.State.BLOCKED, false));
            engine.StartMerge(0, 2);
        }
        // Back in its wait with the lock free, the worker has done both merges, and the screen
        // must show the later pick, photo 2.
        app.waitUntil(() -> is(worker, Thread.State.WAITING, true));
        app.idle(100);
        assertTrue(Burst.alike(Burst.colourA(2), app.screen().getPixel(faceA.x, faceA.y)));
    }

    @Test
    public void leavingTheAppWhileAMergeRunsWaitsForTheMerge() throws Exception {
        PicturesBestEngine engine = engine();
        Thread worker = ReflectionHelpers.getField(engine, "mMergeTask");
        Object rects = ReflectionHelpers.getField(engine, "mFaceRectArray");
        Thread main = Thread.currentThread();
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch leaving = new CountDownLatch(1);
        // holds the merge back until the app, once left, waits for it, or for two seconds
        new Thread(() -> {
            synchronized (rects) {
                held.countDown();
                try {
                    leaving.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                long end = System.currentTimeMillis() + 2000;
                // The lock is held until the main thread waits, that is, until the destroy below
                // waits for the worker, or at most two seconds.
                while (main.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        }).start();
        held.await();
        engine.StartMerge(0, 1);
        app.waitUntil(() -> is(worker, Thread.State.BLOCKED, false));
        leaving.countDown();
        // The worker must have ended by the time destroy returns.
        app.controller.pause().stop().destroy();
        assertFalse(worker.isAlive());
    }
}
