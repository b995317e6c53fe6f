package com.arcsoft.picturesbest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the camera's part: starts the activity on five photos, waits for its work, taps it and
 * draws what the screen shows.
 */
public class AppDriver {
    public final ActivityController<ArcPicturesBestActivity> controller;
    public final ArcPicturesBestActivity activity;
    public final ArcPicBestUILogic logic;

    private AppDriver(ActivityController<ArcPicturesBestActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // Read from the activity's private field, so renaming that field breaks the driver.
        this.logic = ReflectionHelpers.getField(activity, "mArcPicBestUILogic");
    }

    public static Intent intent(String[] photos, String result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArcPicturesBestActivity.class);
        for (int i = 0; i < photos.length; i++) {
            // Extras are numbered from 1, so five photos give FilePath1 to FilePath5.
            intent.putExtra("FilePath" + (i + 1), photos[i]);
        }
        return intent.putExtra("ResultFilePath", result);
    }

    /** Starts the activity; processing runs on, unwaited. */
    public static AppDriver launch(String[] photos, String result) {
        // setup runs create, start and resume and makes the window visible.
        return new AppDriver(Robolectric.buildActivity(ArcPicturesBestActivity.class, intent(photos, result)).setup());
    }

    /** Starts the activity and waits until its processing is over or it is finishing. */
    public static AppDriver start(String[] photos, String result) {
        AppDriver app = launch(photos, result);
        app.waitUntil(() -> app.activity.isFinishing() || app.logic.getProcessFinish());
        // Lets the UI work posted at the end of processing run.
        app.idle(100);
        return app;
    }

    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, while other threads work. */
    public void waitUntil(BooleanSupplier condition) {
        // Gives up after 60 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The main looper runs posted messages only when idled here, and the sleep gives
            // worker threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the save, then checks the merged picture of the default candidates and the result. */
    public void assertSavedTheMergedPicture(File result) {
        waitUntil(activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(result.getPath());
        // The default candidates are the brightest: A from photo 4 and B from photo 2. The
        // background at 160, 20 is unchanged.
        assertTrue(Burst.alike(Burst.colourA(4), saved.getPixel(Burst.FACE_A.centerX(), Burst.FACE_A.centerY())));
        assertTrue(Burst.alike(Burst.colourB(2), saved.getPixel(Burst.FACE_B.centerX(), Burst.FACE_B.centerY())));
        assertTrue(Burst.alike(Burst.BACKGROUND, saved.getPixel(160, 20)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(result.getPath(), shadowOf(activity).getResultIntent().getStringExtra("DstFile"));
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The screen point of a point of the first photo, at zoom 1 with no rotation. */
    public Point onScreen(int x, int y, int photoWidth, int photoHeight) {
        View photo = view(R.id.largePhoto);
        // The photo is fitted and centred: 320 by 240 in a 640 by 640 view scales by 2, with left
        // 0 and top 80.
        float scale = Math.min((float) photo.getWidth() / photoWidth, (float) photo.getHeight() / photoHeight);
        int left = (int) (photo.getWidth() - photoWidth * scale) / 2;
        int top = (int) (photo.getHeight() - photoHeight * scale) / 2;
        return new Point(left + (int) (x * scale), top + (int) (y * scale));
    }

    public void touch(int action, float x, float y, long downTime) {
        // One pointer and no meta state; the DOWN and UP of one tap share downTime.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on what the screen shows, confirmed as single once the double-tap time has passed. */
    public void tap(float x, float y) {
        screen();
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        idle(50);
        touch(MotionEvent.ACTION_UP, x, y, down);
        // After the double-tap timeout, GestureDetector confirms the single tap.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    /** What the screen shows: the activity's window with any dialog that shows over it. */
    public Bitmap screen() {
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        decor.draw(canvas);
        // A dialog has a window of its own, so the latest one that shows is drawn centred over a
        // dimmed copy of the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return shot;
    }
}
