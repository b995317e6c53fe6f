package com.arcsoft.picturesbest.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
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
        assertEquals(0, photo.getRectChoosed(a.x, a.y));
        assertEquals(1, photo.getRectChoosed(b.x, b.y));
        // the picture is the merge of each person's best: A from photo 4, B from photo 2
        assertTrue(Burst.alike(Burst.colourA(4), screen.getPixel(a.x, a.y)));
        assertTrue(Burst.alike(Burst.colourB(2), screen.getPixel(b.x, b.y)));
    }
}
