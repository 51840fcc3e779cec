// Stand-in for the Easemob SDK class com.easemob.chat.TextMessageBody, written from the app's calls.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
