package com.zenrolio.mobile.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import com.zenrolio.mobile.host.Driver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A photo taken with the camera, or picked from an album, opens the publish screen with that photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotoTest {

    /** The phone's media store: the given images, no thumbnails. */
    public static class Gallery extends ContentProvider {
        static Cursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File photo() throws Exception {
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void takenPhotoGoesToThePublishScreen() throws Exception {
        Driver phone = new Driver();
        phone.start("camera.CameraAty");
        phone.tap("gv_gallery", 0);   // 拍照
        phone.result(photo());

        Activity publish = phone.current();
        assertEquals("PublishPhotoActivity", publish.getClass().getSimpleName());
        File taken = new File(publish.getIntent().getData().getPath());
        assertTrue(taken.length() > 0);
    }

    @Test
    public void photoPickedFromAnAlbumGoesToThePublishScreen() throws Exception {
        File gym = photo(), home = photo();
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        images.addRow(new Object[]{1, gym.getPath(), "健身房"});
        images.addRow(new Object[]{2, home.getPath(), "家"});
        Gallery.images = images;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Driver phone = new Driver();
        phone.start("camera.CameraAty");
        assertEquals(3, ((GridView) phone.view("gv_gallery")).getCount());
        phone.tap("tv_title");
        phone.tap("album_list_view", 2);   // 家
        assertEquals(2, ((GridView) phone.view("gv_gallery")).getCount());
        phone.tap("gv_gallery", 1);
        phone.tap("tv_right");   // 下一步

        Activity publish = phone.current();
        assertEquals("PublishPhotoActivity", publish.getClass().getSimpleName());
        assertEquals(home.getPath(), publish.getIntent().getData().getPath());
    }
}
