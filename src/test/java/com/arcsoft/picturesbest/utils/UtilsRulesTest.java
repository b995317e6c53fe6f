/*
 * Checks helper arithmetic on small inputs: the decode sample size for a requested size, turning a
 * point by quarter turns within a picture, reading a JPEG's size, and converting the EXIF
 * orientation tag to degrees. jpeg writes a blank bitmap of the given size into a new temporary
 * file, so the size and EXIF helpers have a real file to read.
 */
package com.arcsoft.picturesbest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String jpeg(int width, int height) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Only outWidth and outHeight are filled in, the way a bounds-only decode leaves them. The
     * helper needs nothing else from the options.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ArcUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void sampleSizeFollowsTheShorterSideCapsTheAreaAndIsAPowerOfTwo() {
        // 4000 x 3000 down to 1000 x 750 is exactly a factor of 4 on each side.
        assertEquals(4, sampleSize(4000, 3000, 1000, 750));
        // A picture smaller than the size asked for is decoded whole.
        assertEquals(1, sampleSize(800, 600, 1000, 750));
        // 4500 / 750 gives 6, rounded down to 4
        assertEquals(4, sampleSize(6000, 4500, 1000, 750));
        // the shorter side fits, but 4000 x 1000 is more than twice the area asked for
        assertEquals(2, sampleSize(4000, 1000, 1000, 1000));
    }

    @Test
    public void rotatePointKeepsThePointWithinThePictureTurnedAQuarterToFiftyByAHundred() {
        MSize size = new MSize(100, 50);
        Point point = new Point(10, 20);
        // At 90 degrees, (10, 20) in a 100 x 50 picture goes to (y, width - x) = (20, 90). At 180
        // it goes to (width - x, height - y) = (90, 30). At 270 it goes to (height - y, x) = (30,
        // 10).
        assertEquals(new Point(20, 90), ArcUtils.rotatePoint(point, 90, size));
        assertEquals(new Point(90, 30), ArcUtils.rotatePoint(point, 180, size));
        assertEquals(new Point(30, 10), ArcUtils.rotatePoint(point, 270, size));
        // An angle that is not a quarter turn, here 45, gives the point back unchanged.
        assertEquals(point, ArcUtils.rotatePoint(point, 45, size));
    }

    @Test
    public void photoSizeIsRoundedDownToEven() throws Exception {
        // A 101 x 75 picture gives 100 x 74: each odd side loses one pixel.
        MSize size = ArcUtils.getPhotoSize(jpeg(101, 75));
        assertEquals(100, size.width);
        assertEquals(74, size.height);
        assertNull(ArcUtils.getPhotoSize(null));
    }

    @Test
    public void exifOrientationGivesTheRotationInDegrees() throws Exception {
        String path = jpeg(16, 16);
        assertEquals(0, ImageExif.getExifOrientation(path));
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, ImageExif.getExifOrientation(path));
        // A path to a file that does not exist and a null path both give 0 rather than failing.
        assertEquals(0, ImageExif.getExifOrientation(new File(folder.getRoot(), "none.jpg").getPath()));
        assertEquals(0, ImageExif.getExifOrientation(null));
    }
}
