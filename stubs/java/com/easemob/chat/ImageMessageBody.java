// Stand-in for the Easemob SDK class com.easemob.chat.ImageMessageBody, written from the app's calls.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File file) {
        super(file);
    }
}
