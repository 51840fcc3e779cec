// Stand-in for the com.linj camera/album library's ImageLoader: the album's single image loader.
package com.linj.imageloader;

import android.content.Context;

public class ImageLoader {
    private static ImageLoader instance;

    final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }
}
