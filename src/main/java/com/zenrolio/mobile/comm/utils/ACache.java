/*
 * Stores string and Serializable values as files in one directory, one file per key, named after
 * the key's hashCode. Each put overwrites the key's file, and each getter reads it back whole. Any
 * I/O failure is printed and swallowed: put then does nothing and the getters return null. get
 * builds a new instance on every call, and each instance creates its directory if it is missing.
 */
package com.zenrolio.mobile.comm.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：每个 key 一个文件，字符串存为 UTF-8 文本，对象以 Java 序列化保存
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        // Uses the app's internal cache directory.
        return get(context.getCacheDir());
    }

    public static ACache get(File cacheDir) {
        return new ACache(cacheDir);
    }

    private File file(String key) {
        // The decimal hashCode gives a plain file name whatever characters the key holds.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // The buffer is sized to the whole file, which readFully then fills or fails with
                // EOFException.
                byte[] data = new byte[(int) file.length()];
                in.readFully(data);
                return new String(data, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A String argument binds to the put above, so strings are stored as UTF-8 text and must be
     * read with getAsString.
     */
    public void put(String key, Serializable value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fis);
                return in.readObject();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 删除缓存目录下的缓存文件（子目录保留）
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
