// Stand-in for the LeanCloud (AVOS) storage SDK's AVQuery: finds the saved objects of one cloud class (see AVObject's
// store) whose values equal the conditions, in save order, or nearest to a point first; each result is a new instance
// of the queried type.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Class<? extends AVObject> type;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();
    private String nearKey;
    private AVGeoPoint near;
    /** When set (a relation's query), only these objectIds are found. */
    Collection<String> objectIds;

    public AVQuery(String className) {
        this(className, "_User".equals(className) ? AVUser.class : AVObject.class);
    }

    private AVQuery(String className, Class<? extends AVObject> type) {
        this.className = className;
        this.type = type;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> type) {
        return new AVQuery<T>(AVObject.classNameOf(type), type);
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** Only objects with a point under key, nearest to this point first. */
    public AVQuery<T> whereNear(String key, AVGeoPoint point) {
        nearKey = key;
        near = point;
        return this;
    }

    /**
     * Always answers from the process's in-memory store with a null error; LeanCloud's query goes
     * over the network to the cloud and can instead give the callback an AVException.
     */
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> found = new ArrayList<>();
        synchronized (AVObject.STORE) {
            Map<String, Map<String, Object>> rows = AVObject.STORE.get(className);
            if (rows != null) {
                for (Map.Entry<String, Map<String, Object>> row : rows.entrySet()) {
                    if (matches(row.getKey(), row.getValue())) {
                        found.add(load(row.getKey(), row.getValue()));
                    }
                }
            }
        }
        if (near != null) {
            found.removeIf(o -> o.getAVGeoPoint(nearKey) == null);
            found.sort(Comparator.comparingDouble(o -> radians(near, o.getAVGeoPoint(nearKey))));
        }
        AVObject.post(() -> callback.done(found, null));
    }

    /** The angle between two points on the globe. */
    private static double radians(AVGeoPoint a, AVGeoPoint b) {
        double la1 = Math.toRadians(a.getLatitude());
        double la2 = Math.toRadians(b.getLatitude());
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                * Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
        return 2 * Math.asin(Math.sqrt(h));
    }

    private boolean matches(String objectId, Map<String, Object> row) {
        if (objectIds != null && !objectIds.contains(objectId)) {
            return false;
        }
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            Object value = "objectId".equals(condition.getKey()) ? objectId : row.get(condition.getKey());
            if (!same(value, condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof AVObject && b instanceof AVObject) {
            AVObject x = (AVObject) a;
            AVObject y = (AVObject) b;
            return x.className.equals(y.className) && x.objectId != null && x.objectId.equals(y.objectId);
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    private T load(String objectId, Map<String, Object> row) {
        try {
            AVObject object = type.getDeclaredConstructor().newInstance();
            object.className = className;
            object.objectId = objectId;
            object.data.putAll(row);
            return (T) object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a public no-arg constructor", e);
        }
    }
}
