/*
 * Drives the picture screen under Robolectric to check how it can be left. Save, Back and Home are
 * each expected to write the merged picture to the given output path. Cancel is expected to finish
 * with no file and no media-store insert. Each test starts from a fresh burst that the @Before
 * step writes into a temporary folder. The last test presses and holds the action-bar buttons in
 * portrait, where a toast names the button. It then switches to landscape, where the labels show
 * beside the icons and a hold shows no toast.
 */
package com.arcsoft.picturesbest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File result;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        result = new File(folder.getRoot(), "saved/out.jpg");
        // Every test here passes true as the second argument to Burst.write. The driver receives
        // the photo paths that call returns, along with the path to save to.
        app = AppDriver.start(Burst.write(folder.getRoot(), true), result.getPath());
    }

    @Test
    public void saveWritesTheMergedPictureRegistersItAndFinishesOnce() {
        View save = app.view(R.id.actionbar_save_relativelayout);
        // Save is clicked twice, yet the count below must still be one insert. So the second click
        // must start no second save.
        save.performClick();
        save.performClick();
        app.assertSavedTheMergedPicture(result);
        // Robolectric's shadow resolver records each insert made through the activity's resolver.
        // This lets the test count registrations without a real media store.
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(app.activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        // The single insert must carry the saved file's absolute path in its _data column.
        assertEquals(result.getAbsolutePath(), inserts.get(0).getContentValues().getAsString("_data"));
        boolean scanned = false;
        // Any broadcast with the media-scanner action counts. The OR keeps the flag set once a
        // match is found, whatever broadcasts follow.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(intent.getAction());
        }
        assertTrue(scanned);
    }

    @Test
    public void backOutsideTheStripSaves() {
        // Back is delivered straight to the activity rather than as a key event. It must save just
        // as the Save button does.
        app.activity.onBackPressed();
        app.assertSavedTheMergedPicture(result);
    }

    @Test
    public void homeSaves() {
        // userLeaving runs the activity's user-leave callback, as a Home press does, and that must
        // save too.
        app.controller.userLeaving();
        app.assertSavedTheMergedPicture(result);
    }

    @Test
    public void cancelFinishesWithNothingWritten() {
        app.view(R.id.actionbar_cancel_relativelayout).performClick();
        // Idling for half a second gives any work posted for later the chance to run. Only then
        // are the finish, the file and the inserts checked.
        app.idle(500);
        assertTrue(app.activity.isFinishing());
        assertFalse(result.exists());
        assertEquals(0, shadowOf(app.activity.getContentResolver()).getInsertStatements().size());
    }

    /**
     * Presses at the view's centre in window coordinates and holds past the system long-press
     * timeout plus 100 ms, so the long press fires. It then lifts using the same down time, so
     * both events belong to one gesture.
     */
    private void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        app.touch(MotionEvent.ACTION_DOWN, x, y, down);
        app.idle(ViewConfiguration.getLongPressTimeout() + 100);
        app.touch(MotionEvent.ACTION_UP, x, y, down);
        app.idle(100);
    }

    @Test
    public void longPressShowsTheWordInPortraitAndLandscapeShowsItBesideTheIcons() {
        // In portrait the Done label starts hidden.
        assertEquals(View.GONE, app.view(R.id.textview_done).getVisibility());
        longPress(app.view(R.id.actionbar_save_relativelayout));
        assertEquals("Save", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        longPress(app.view(R.id.actionbar_cancel_relativelayout));
        assertEquals("Cancel", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(app.activity.isFinishing());

        // The qualifiers switch which resources are loaded. A landscape configuration, copied from
        // the current one, is then sent through the controller as a configuration change.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(app.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, app.view(R.id.textview_done).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.textview_cancel).getVisibility());
        // with no hint to show, a long press is a plain press of Cancel
        int shown = ShadowToast.shownToastCount();
        longPress(app.view(R.id.actionbar_cancel_relativelayout));
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
