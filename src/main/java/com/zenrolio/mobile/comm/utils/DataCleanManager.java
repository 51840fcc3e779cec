/*
 * Sums the sizes of all files under a path, recursing through directories, and formats the total
 * in megabytes.
 */
package com.zenrolio.mobile.comm.utils;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小
 */
public class DataCleanManager {

    // 目录下所有文件的大小，以 M 为单位，例如 "1.5M"
    public static String getCacheSize(File file) {
        // Example: 5242880 bytes gives "5.0M". Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%.1fM", size(file) / 1024f / 1024f);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long sum = 0;
        for (File child : children) {
            sum += size(child);
        }
        return sum;
    }
}
