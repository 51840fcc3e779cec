/*
 * Robolectric tests follow a photo from the camera screen to the publish screen, once taken with
 * the camera and once picked from an album. For the album path, a `Gallery` provider registered
 * under the MediaStore authority serves a two-row cursor of images, one in each of two albums.
 * Both tests end by checking that the publish screen's intent data points at the photo's file.
 */
package com.zenrolio.mobile.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A photo taken with the camera, or picked from an album, opens the publish screen with that photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotoTest {

    /** The phone's media store: the given images, no thumbnails (a query-only provider, as the phone book is). */
    public static class Gallery extends Driver.PhoneBook {
        /**
         * Static because `Robolectric.setupContentProvider` builds the provider from its class;
         * the test sets the cursor first.
         */
        static Cursor images;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI gets the cursor; any other query, thumbnails included,
            // gets null.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
        }
    }

    @Test
    public void takenPhotoGoesToThePublishScreen() throws Exception {
        Driver phone = new Driver();
        phone.start("camera.CameraAty");
        // Grid item 0 is the camera cell, ahead of the images.
        phone.tap("gv_gallery", 0);   // 拍照
        phone.result(Fixture.photo(40));

        Activity publish = phone.current();
        assertEquals("PublishPhotoActivity", publish.getClass().getSimpleName());
        // The publish screen's data URI must name a file on disk that is not empty.
        File taken = new File(publish.getIntent().getData().getPath());
        assertTrue(taken.length() > 0);
    }

    @Test
    public void photoPickedFromAnAlbumGoesToThePublishScreen() throws Exception {
        File gym = Fixture.photo(40), home = Fixture.photo(40);
        // Columns id, file path and album name; the two rows fall into two albums.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        images.addRow(new Object[]{1, gym.getPath(), "健身房"});
        images.addRow(new Object[]{2, home.getPath(), "家"});
        Gallery.images = images;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Driver phone = new Driver();
        phone.start("camera.CameraAty");
        // 3 cells: the camera cell plus the two images.
        assertEquals(3, ((GridView) phone.view("gv_gallery")).getCount());
        phone.tap("tv_title");
        phone.tap("album_list_view", 2);   // 家
        // 2 cells: the camera cell plus the one image in 家.
        assertEquals(2, ((GridView) phone.view("gv_gallery")).getCount());
        // Item 1 is the first image after the camera cell, here the only image in 家.
        phone.tap("gv_gallery", 1);
        phone.tap("tv_right");   // 下一步

        Activity publish = phone.current();
        assertEquals("PublishPhotoActivity", publish.getClass().getSimpleName());
        assertEquals(home.getPath(), publish.getIntent().getData().getPath());
    }
}
