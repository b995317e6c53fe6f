package com.arcsoft.picturesbest.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Five small JPEGs of one scene in which two separate regions, the "faces", change from photo to
 * photo. A is brightest in photo 4, B in photo 2.
 */
public class Burst {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;
    /**
     * The faces do not overlap, so each can take a different photo.
     */
    public static final Rect FACE_A = new Rect(32, 48, 96, 112);
    public static final Rect FACE_B = new Rect(192, 128, 272, 192);
    public static final int BACKGROUND = Color.rgb(90, 100, 130);
    /**
     * Green of face B per photo, highest at 220 in photo 2.
     */
    private static final int[] GREEN_B = {60, 90, 220, 120, 30};

    public static int colourA(int photo) {
        // Red rises by 45 a photo, from 60 in photo 0 to 240 in photo 4.
        return Color.rgb(60 + 45 * photo, 20, 20);
    }

    public static int colourB(int photo) {
        return Color.rgb(20, GREEN_B[photo], 20);
    }

    /** Writes the burst into dir; with changing false, five copies of the first photo. */
    public static String[] write(File dir, boolean changing) throws IOException {
        String[] paths = new String[5];
        for (int i = 0; i < paths.length; i++) {
            // With changing false, every file shows photo 0, so no face changes.
            int shown = changing ? i : 0;
            Bitmap photo = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            canvas.drawColor(BACKGROUND);
            Paint paint = new Paint();
            paint.setColor(colourA(shown));
            canvas.drawRect(FACE_A, paint);
            paint.setColor(colourB(shown));
            canvas.drawRect(FACE_B, paint);
            paths[i] = new File(dir, "photo" + (i + 1) + ".jpg").getAbsolutePath();
            try (FileOutputStream out = new FileOutputStream(paths[i])) {
                // JPEG shifts the flat colours slightly, and alike allows for that.
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return paths;
    }

    /** Whether two colours are alike, within JPEG's error. */
    public static boolean alike(int expected, int actual) {
        // Each channel must differ by less than 12: 60 and 71 are alike, 60 and 72 are not.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }
}
