/*
 * An empty class with no fields or methods, so instances carry no state.
 */
package com.zenrolio.mobile.message.bean;

public class ChatItem {
}
