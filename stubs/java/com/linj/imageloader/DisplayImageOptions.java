// Stand-in for the com.linj camera/album library's DisplayImageOptions: how the album's ImageLoader shows an image
// (placeholders while loading and on failure, caching, the displayer).
package com.linj.imageloader;

import com.linj.imageloader.displayer.MatrixBitmapDisplayer;

public class DisplayImageOptions {
    final int imageOnLoading;
    final int imageOnFail;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final MatrixBitmapDisplayer displayer;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        displayer = builder.displayer;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private MatrixBitmapDisplayer displayer;

        public Builder showImageOnLoading(int resourceId) {
            imageOnLoading = resourceId;
            return this;
        }

        public Builder showImageOnFail(int resourceId) {
            imageOnFail = resourceId;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder displayer(MatrixBitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
