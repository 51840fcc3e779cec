// Stand-in for the Easemob SDK class com.easemob.chat.MessageBody, written from the app's calls.
package com.easemob.chat;

public abstract class MessageBody {
}
