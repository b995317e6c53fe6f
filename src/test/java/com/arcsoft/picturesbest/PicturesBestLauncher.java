/*
 * Runs the app as its caller would, under Robolectric. The photos and result path come from system
 * properties and are made absolute before they go into the intent. After processing, the run
 * writes a PNG of the screen to the screen property. If the activity finishes at once, the run
 * fails with a message naming the needed properties, and no PNG is written.
 */
package com.arcsoft.picturesbest;

import android.graphics.Bitmap;

import com.arcsoft.picturesbest.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the camera's part on five photos and saves what the screen then shows.
 * mvn -B -q test -Dtest=PicturesBestLauncher -Dphotos=a.jpg,b.jpg,c.jpg,d.jpg,e.jpg -Dresult=out.jpg -Dscreen=screen.png
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesBestLauncher {
    @Test
    public void run() throws Exception {
        // Without a photos property, getProperty returns null and the split throws.
        String[] photos = System.getProperty("photos").split(",");
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(photos[i].trim()).getAbsolutePath();
        }
        AppDriver app = AppDriver.start(photos, new File(System.getProperty("result")).getAbsolutePath());
        if (app.activity.isFinishing()) {
            AssertionError error = new AssertionError("The app finished at once: it needs five photos that exist"
                    + " (-Dphotos=a.jpg,b.jpg,c.jpg,d.jpg,e.jpg) and a result path (-Dresult=out.jpg). No PNG was written.");
            // With an empty stack trace, the failure shows only its message.
            error.setStackTrace(new StackTraceElement[0]);
            throw error;
        }
        Bitmap screen = app.screen();
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
