// Stand-in for the LeanCloud (AVOS) storage SDK's AVObject: an object of a cloud class, saved into an in-memory store
// shared by the process (class name -> objectId -> saved values, in save order). Values that are AVObjects are kept
// as the instances put. Save callbacks are posted to the main looper, as the real SDK answers on the main thread.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AVObject {
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();

    String className;
    String objectId;
    final Map<String, Object> data = new HashMap<>();

    public AVObject() {
        className = classNameOf(getClass());
    }

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        return (T) data.get(key);
    }

    public AVFile getAVFile(String key) {
        return (AVFile) data.get(key);
    }

    public AVGeoPoint getAVGeoPoint(String key) {
        return (AVGeoPoint) data.get(key);
    }

    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        return new AVRelation<T>(this, key);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        synchronized (STORE) {
            if (objectId == null) {
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            }
            Map<String, Map<String, Object>> rows = STORE.get(className);
            if (rows == null) {
                rows = new LinkedHashMap<>();
                STORE.put(className, rows);
            }
            Map<String, Object> row = rows.get(objectId);
            if (row == null) {
                row = new HashMap<>();
                rows.put(objectId, row);
            }
            row.putAll(data);
        }
        if (callback != null) {
            post(() -> callback.done(null));
        }
    }

    /** Saved at once: the in-memory store is never offline. */
    public void saveEventually(SaveCallback callback) {
        saveInBackground(callback);
    }

    static String classNameOf(Class<?> type) {
        AVClassName name = type.getAnnotation(AVClassName.class);
        return name != null ? name.value() : type.getSimpleName();
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
