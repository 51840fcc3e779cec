/*
 * Writes a blank 40x40 PNG and feeds it twice into the feedback screen's photo grid, once by the
 * camera entry and once by the gallery entry, answering each launched host intent with
 * Driver.result. Each path needs two results: one for the capture or pick and one for the crop
 * that follows it. On the camera path the crop intent is checked to carry the system crop action.
 * At the end the grid's adapter reports three items.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.zenrolio.mobile.host.Driver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A photo from the camera or the gallery goes through the system crop into the feedback grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCropTest {

    @Test
    public void cameraAndGalleryPhotosAreCroppedIntoTheGrid() throws Exception {
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Driver phone = new Driver();
        phone.start("my.activity.FeedbackActivity");

        // The first tap on cell 0 opens the source chooser and the second tap picks its first
        // entry.
        phone.tap("recyclerView", 0);
        phone.tap("recyclerView", 0);   // 拍照
        phone.result(png);
        Intent crop = phone.hostIntents.get(phone.hostIntents.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        phone.result(png);

        // These two taps at index 1 take the gallery entry, and once more one result answers the
        // pick and one answers the crop.
        phone.tap("recyclerView", 1);
        phone.tap("recyclerView", 1);   // 从相册选择
        phone.result(png);
        phone.result(png);

        RecyclerView grid = (RecyclerView) phone.view("recyclerView");
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
