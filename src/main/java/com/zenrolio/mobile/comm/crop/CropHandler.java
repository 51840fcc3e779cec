/*
 * Callbacks a crop flow uses to get settings and an Activity, then report results.
 */
package com.zenrolio.mobile.comm.crop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    CropParams getCropParams();
    Activity getContext();
    void onPhotoCropped(Uri uri);
    void onCropCancel();
    void onCropFailed(String message);
}
