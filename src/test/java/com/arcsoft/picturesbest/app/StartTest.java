/*
 * Starts the picture screen on a generated burst and checks what it shows first. It expects the
 * best-face description, a frame for each region that changes between photos, and a picture built
 * from each person's best candidate. onScreen maps a point of the photo, given with the photo's
 * width and height, onto the screen. That lets the same point be probed both by the frame hit-test
 * and in the screen capture. The second test turns the first photo by EXIF before starting. It
 * expects both the display and the saved JPEG to come out upright, with a normal orientation tag.
 */
package com.arcsoft.picturesbest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.graphics.Point;
import android.view.View;

import com.arcsoft.picturesbest.widgets.ArcImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startFramesEachChangingRegion() throws Exception {
        AppDriver app = AppDriver.start(Burst.write(folder.getRoot(), true), new File(folder.getRoot(), "out.jpg").getPath());
        assertEquals(View.VISIBLE, app.view(R.id.description_bestfacepose).getVisibility());
        Bitmap screen = app.screen();
        ArcImageView photo = app.view(R.id.largePhoto);
        Point a = app.onScreen(Burst.FACE_A.centerX(), Burst.FACE_A.centerY(), Burst.WIDTH, Burst.HEIGHT);
        Point b = app.onScreen(Burst.FACE_B.centerX(), Burst.FACE_B.centerY(), Burst.WIDTH, Burst.HEIGHT);
        // getRectChoosed gives the index of the frame under a screen point: A must fall in frame 0
        // and B in frame 1.
        assertEquals(0, photo.getRectChoosed(a.x, a.y));
        assertEquals(1, photo.getRectChoosed(b.x, b.y));
        // the picture is the merge of each person's best: A from photo 4, B from photo 2
        assertTrue(Burst.alike(Burst.colourA(4), screen.getPixel(a.x, a.y)));
        assertTrue(Burst.alike(Burst.colourB(2), screen.getPixel(b.x, b.y)));
    }

    @Test
    public void aTurnedBurstIsShownAndSavedUpright() throws Exception {
        String[] photos = Burst.write(folder.getRoot(), true);
        // Only the first photo is tagged, yet the whole burst is expected to be laid out turned.
        ExifInterface exif = new ExifInterface(photos[0]);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File result = new File(folder.getRoot(), "out.jpg");
        AppDriver app = AppDriver.start(photos, result.getPath());
        Bitmap screen = app.screen();
        // turned clockwise, the 320 x 240 photo stands 240 x 320, and (x, y) goes to (240 - y, x)
        Point a = app.onScreen(Burst.HEIGHT - Burst.FACE_A.centerY(), Burst.FACE_A.centerX(), Burst.HEIGHT, Burst.WIDTH);
        Point b = app.onScreen(Burst.HEIGHT - Burst.FACE_B.centerY(), Burst.FACE_B.centerX(), Burst.HEIGHT, Burst.WIDTH);
        ArcImageView photo = app.view(R.id.largePhoto);
        assertEquals(0, photo.getRectChoosed(a.x, a.y));
        assertEquals(1, photo.getRectChoosed(b.x, b.y));
        assertTrue(Burst.alike(Burst.colourA(4), screen.getPixel(a.x, a.y)));

        app.view(R.id.actionbar_save_relativelayout).performClick();
        // The test waits for the activity to finish before it reads the file.
        app.waitUntil(app.activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(result.getPath());
        // A saved width of Burst.HEIGHT means the pixels themselves were turned, not just tagged.
        // Together with the normal tag checked below, the saved file is upright by itself.
        assertEquals(Burst.HEIGHT, saved.getWidth());
        // B is sampled at its turned position, using the same (HEIGHT - y, x) mapping as on
        // screen.
        assertTrue(Burst.alike(Burst.colourB(2),
                saved.getPixel(Burst.HEIGHT - Burst.FACE_B.centerY(), Burst.FACE_B.centerX())));
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(result.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
}
