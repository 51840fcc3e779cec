// Stand-in for the Easemob SDK interface com.easemob.EMConnectionListener, written from the app's calls.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
