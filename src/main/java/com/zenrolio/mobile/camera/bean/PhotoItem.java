/*
 * Holds one grid cell's image and thumbnail and its checked flag; checked is the only field that
 * can change after construction.
 */
package com.zenrolio.mobile.camera.bean;

/**
 * 相册中的一张照片; drawableRes 时 imageUri 是图片资源 id (拍照格)
 */
public class PhotoItem {

    /**
     * A file path for a photo, or a resource id as text for the camera cell.
     */
    private String imageUri;
    /**
     * Null when the image has no thumbnail.
     */
    private String thumbnailUri;
    private boolean drawableRes;
    private boolean checked;

    public PhotoItem(String imageUri, String thumbnailUri, boolean drawableRes) {
        this.imageUri = imageUri;
        this.thumbnailUri = thumbnailUri;
        this.drawableRes = drawableRes;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public boolean isDrawableRes() {
        return drawableRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
