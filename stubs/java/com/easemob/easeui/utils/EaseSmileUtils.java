// Stand-in for the EaseUI class com.easemob.easeui.utils.EaseSmileUtils, written from the app's calls.
// This stand-in has no emoji images, so the text stays as it is.
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
