// Stand-in for the com.linj camera/album library's FileOperateUtil: the folders the album keeps its photos (type 1)
// and thumbnails (type 2) in, under the app's files directory, and listing and sorting their files.
package com.linj;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileOperateUtil {
    public static String getFolderPath(Context context, int type, String subFolder) {
        String kind = type == 2 ? "thumbnail" : "image";
        return new File(context.getFilesDir(), "album/" + kind + "/" + subFolder).getAbsolutePath();
    }

    /** The files of the folder whose names end with the suffix, or null when the folder does not exist. */
    public static List<File> listFiles(String folderPath, String suffix) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return null;
        }
        List<File> found = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                found.add(file);
            }
        }
        return found;
    }

    /** Sorts by last modification time, oldest first when ascending. */
    public static void sortList(List<File> files, boolean ascending) {
        Collections.sort(files, (a, b) -> ascending
                ? Long.compare(a.lastModified(), b.lastModified())
                : Long.compare(b.lastModified(), a.lastModified()));
    }
}
