// Stand-in for the LeanCloud (AVOS) storage SDK's AVRelation: the objects an AVObject holds under a key (a list of
// AVObjects in its values), queried like the class they belong to.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;

public class AVRelation<T extends AVObject> {
    private final AVObject parent;
    private final String key;

    AVRelation(AVObject parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    public AVQuery<T> getQuery() {
        Object value = parent.data.get(key);
        List<String> ids = new ArrayList<>();
        String className = "";
        if (value instanceof List) {
            for (Object member : (List<?>) value) {
                className = ((AVObject) member).className;
                ids.add(((AVObject) member).objectId);
            }
        }
        AVQuery<T> query = new AVQuery<T>(className);
        query.objectIds = ids;
        return query;
    }
}
