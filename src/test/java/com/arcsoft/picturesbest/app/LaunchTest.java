/*
 * Tests how the activity starts and ends. A missing photo extra or photo file finishes it at once.
 * A burst in which no face changes opens a dialog: OK saves photo 1, Cancel leaves. A storage
 * removal broadcast finishes the app when the result folder cannot be made, but not when it
 * exists. Leaving deletes the source photos, and touches change nothing while a merge runs. Each
 * burst is written into a temporary folder; the no-face case uses five copies of photo 1.
 */
package com.arcsoft.picturesbest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private boolean finishesAtOnce(Intent intent) {
        // Only create runs, so this reads whether onCreate itself chose to finish.
        return Robolectric.buildActivity(ArcPicturesBestActivity.class, intent).create().get().isFinishing();
    }

    @Test
    public void aMissingPathOrPhotoFinishesAtOnce() throws Exception {
        String[] photos = Burst.write(folder.getRoot(), true);
        String result = new File(folder.getRoot(), "out.jpg").getPath();
        Intent missing = AppDriver.intent(photos, result);
        // Without FilePath3 the intent names four photos, not five.
        missing.removeExtra("FilePath3");
        assertTrue(finishesAtOnce(missing));
        // Now all five extras are present, but the fifth names no file.
        photos[4] = new File(folder.getRoot(), "none.jpg").getPath();
        assertTrue(finishesAtOnce(AppDriver.intent(photos, result)));
    }

    private AppDriver startWithNoFace(File result) throws Exception {
        // Five identical photos leave no changing face, so a dialog is expected as soon as
        // processing ends.
        AppDriver app = AppDriver.start(Burst.write(folder.getRoot(), false), result.getPath());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return app;
    }

    private void press(int button, AppDriver app) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the work the button posts to the main looper run.
        app.idle(200);
    }

    @Test
    public void noFaceOkSavesTheFirstPhoto() throws Exception {
        File result = new File(folder.getRoot(), "out.jpg");
        AppDriver app = startWithNoFace(result);
        press(DialogInterface.BUTTON_POSITIVE, app);
        app.waitUntil(app.activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(result.getPath());
        // OK saves photo 1 as it is: both faces keep their photo 0 colours.
        assertTrue(Burst.alike(Burst.colourA(0), saved.getPixel(Burst.FACE_A.centerX(), Burst.FACE_A.centerY())));
        assertTrue(Burst.alike(Burst.colourB(0), saved.getPixel(Burst.FACE_B.centerX(), Burst.FACE_B.centerY())));
        assertEquals(Activity.RESULT_OK, shadowOf(app.activity).getResultCode());
        assertEquals(result.getPath(), shadowOf(app.activity).getResultIntent().getStringExtra("DstFile"));
    }

    @Test
    public void noFaceCancelFinishesWithNothingWritten() throws Exception {
        File result = new File(folder.getRoot(), "out.jpg");
        AppDriver app = startWithNoFace(result);
        press(DialogInterface.BUTTON_NEGATIVE, app);
        assertTrue(app.activity.isFinishing());
        // Cancel finishes without writing the result.
        assertFalse(result.exists());
    }

    @Test
    public void storageRemovedWhileTheResultFolderCannotBeMadeFinishes() throws Exception {
        // A plain file cannot hold folders, so the result's parent folder cannot be made under it.
        File blocker = folder.newFile("blocker");
        AppDriver app = AppDriver.start(Burst.write(folder.getRoot(), true), new File(blocker, "sub/out.jpg").getPath());
        app.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/sdcard1")));
        app.idle(100);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void storageRemovedElsewhereLetsTheAppGoOnAndSave() throws Exception {
        File result = new File(folder.newFolder("saved"), "out.jpg");
        AppDriver app = AppDriver.start(Burst.write(folder.getRoot(), true), result.getPath());
        // The same storage ejected, with a result folder that exists, leaves the app running and
        // able to save.
        app.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/sdcard1")));
        app.idle(600);
        assertFalse(app.activity.isFinishing());
        app.view(R.id.actionbar_save_relativelayout).performClick();
        app.assertSavedTheMergedPicture(result);
    }

    @Test
    public void leavingTheAppDeletesTheSourcePhotos() throws Exception {
        String[] photos = Burst.write(folder.getRoot(), true);
        AppDriver app = AppDriver.start(photos, new File(folder.getRoot(), "out.jpg").getPath());
        // After the full pause, stop and destroy, none of the five source files may remain.
        app.controller.pause().stop().destroy();
        for (String photo : photos) {
            assertFalse(new File(photo).exists());
        }
    }

    @Test
    public void touchesAreIgnoredWhileProcessing() throws Exception {
        AppDriver app = AppDriver.start(Burst.write(folder.getRoot(), true), new File(folder.getRoot(), "out.jpg").getPath());
        Point face = app.onScreen(Burst.FACE_A.centerX(), Burst.FACE_A.centerY(), Burst.WIDTH, Burst.HEIGHT);
        app.tap(face.x, face.y);
        ((View) app.view(R.id.picbest)).findViewById(R.id.faceImageItem).performClick();
        // the merge of the picked candidate runs until the main looper hears of its end
        assertFalse(app.logic.getProcessFinish());
        long down = android.os.SystemClock.uptimeMillis();
        // True means the DOWN is consumed, yet after the merge the strip is still closed and the
        // bar shown, so the tap on the face had no effect.
        assertTrue(app.activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, face.x, face.y, 0)));
        app.touch(MotionEvent.ACTION_UP, face.x, face.y, down);
        app.waitUntil(app.logic::getProcessFinish);
        app.idle(500);
        assertEquals(View.GONE, app.view(R.id.facescroll).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.actionbar).getVisibility());
    }
}
