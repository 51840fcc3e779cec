// Stand-in for the LeanCloud (AVOS) storage SDK's FindCallback: called with the objects an AVQuery found (e is null on success).
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
