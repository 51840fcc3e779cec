package com.zenrolio.mobile.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 聊天（环信）界面的基类
 */
public class HXBaseActivity extends FragmentActivity {
}
