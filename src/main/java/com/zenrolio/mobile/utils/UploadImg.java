/*
 * Declares an empty public class with no members.
 */
package com.zenrolio.mobile.utils;

public class UploadImg {
}
