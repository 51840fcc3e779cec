/*
 * Lets the user pick one photo from the media store, or take a new one, and opens
 * PublishPhotoActivity with that file as the intent data. onCreate fills albums once through
 * loadAlbums. showAlbum then copies one album into photos, which is the adapter's list, with a
 * camera cell first. selected tracks the single checked item across taps and album switches.
 * photoFile is saved with the instance state, so the camera result can still be published after
 * the activity is recreated.
 */
package com.zenrolio.mobile.camera;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.camera.adapter.GalleryAdapter;
import com.zenrolio.mobile.camera.bean.PhotoItem;
import com.zenrolio.mobile.camera.fragment.AlbumListDialog;
import com.zenrolio.mobile.dynamic.activity.PublishPhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择照片: 手机相册里的照片(点标题切换相册), 第一格拍照; 拍好或选中的照片交给发布界面
 */
public class CameraAty extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    /**
     * This is always the first key in albums, because it is put before the query loop and the map
     * keeps insertion order.
     */
    private static final String ALL_PHOTOS = "所有照片";
    private static final String KEY_PHOTO_FILE = "photo_file";

    /**
     * An image is listed both under ALL_PHOTOS and under its own bucket as the same PhotoItem, so
     * it shares one checked flag.
     */
    private Map<String, List<PhotoItem>> albums = new LinkedHashMap<>();
    /**
     * showAlbum refills this list in place, so the adapter keeps reading the same instance.
     */
    private List<PhotoItem> photos = new ArrayList<>();
    private GalleryAdapter adapter;
    private PhotoItem selected;
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file first, so that a capture result that arrives after
        // recreation still has a file to publish.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_FILE) != null) {
            photoFile = new File(savedInstanceState.getString(KEY_PHOTO_FILE));
        }
        setContentView(R.layout.activity_camera);
        initGoBack();
        // Albums are loaded before showAlbum reads albums.get(ALL_PHOTOS), and the adapter is set
        // before showAlbum calls setSelection.
        loadAlbums();
        adapter = new GalleryAdapter(this, photos);
        GridView gridView = (GridView) findViewById(R.id.gv_gallery);
        gridView.setAdapter(adapter);
        showAlbum(ALL_PHOTOS);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoItem item = photos.get(position);
                // The camera cell opens the camera and is never checked.
                if (item.isDrawableRes()) {
                    takePhoto();
                    return;
                }
                // Only one photo is checked at a time; the previous pick is unchecked first.
                if (selected != null) {
                    selected.setChecked(false);
                }
                item.setChecked(true);
                selected = item;
                adapter.setSelection(position);
            }
        });
        // 切换相册
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the album names in map order, with the list placed at the bottom edge of
                // the title bar.
                AlbumListDialog.newInstance(new ArrayList<>(albums.keySet()), findViewById(R.id.rl_title).getBottom(),
                        new AlbumListDialog.OnAlbumSelectLisenter() {
                            @Override
                            public void onSelect(String albumName) {
                                showAlbum(albumName);
                            }

                            @Override
                            public void onDialogClose() {
                            }
                        }).show(getSupportFragmentManager(), "album");
            }
        });
        initRightTextView(getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next does nothing until a photo is checked.
                if (selected != null) {
                    publish(new File(selected.getImageUri()));
                }
            }
        });
    }

    /**
     * 读取手机里的照片, 按所在相册分组
     */
    private void loadAlbums() {
        // Maps image id to thumbnail path; an image with no thumbnail row gets a null thumbnail.
        Map<String, String> thumbnails = new HashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        albums.put(ALL_PHOTOS, new ArrayList<PhotoItem>());
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoItem item = new PhotoItem(cursor.getString(1), thumbnails.get(cursor.getString(0)), false);
                albums.get(ALL_PHOTOS).add(item);
                String album = cursor.getString(2);
                // An image with no bucket name appears only under ALL_PHOTOS.
                if (album != null) {
                    if (!albums.containsKey(album)) {
                        albums.put(album, new ArrayList<PhotoItem>());
                    }
                    albums.get(album).add(item);
                }
            }
            cursor.close();
        }
    }

    private void showAlbum(String albumName) {
        setTitle(albumName + " ▾");
        // Switching albums drops the current pick.
        if (selected != null) {
            selected.setChecked(false);
            selected = null;
        }
        photos.clear();
        // 第一格: 拍照
        photos.add(new PhotoItem(String.valueOf(R.mipmap.ic_take_photo), null, true));
        photos.addAll(albums.get(albumName));
        adapter.setSelection(-1);
    }

    private void takePhoto() {
        // Makes a new file for each capture in the app's external pictures directory, named by the
        // current time in milliseconds.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Gives the camera a content URI under the authority package name + ".fileprovider" and
        // grants it write access.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO_FILE, photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is published; a cancelled capture publishes nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            publish(photoFile);
        }
    }

    private void publish(File photo) {
        Intent intent = new Intent(this, PublishPhotoActivity.class);
        intent.setData(Uri.fromFile(photo));
        startActivity(intent);
    }
}
