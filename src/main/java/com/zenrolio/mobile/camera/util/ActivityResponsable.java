package com.zenrolio.mobile.camera.util;

import android.content.DialogInterface;

/**
 * Activity 对话框和通知提供程序
 */
public interface ActivityResponsable {

    /**
     * 显示提示框
     *
     * @param alertTitle              标题
     * @param alertMessage            内容
     * @param positiveMessage         确定文案
     * @param positiveOnClickListener 确定监听器
     */
    void alert(String alertTitle, String alertMessage, String positiveMessage, DialogInterface.OnClickListener positiveOnClickListener, String negativeMessage, DialogInterface.OnClickListener negativeOnClickListener);

    /**
     * 显示提示框
     *
     * @param alertTitle              标题
     * @param alertMessage            内容
     * @param positiveMessage         确定文案
     * @param positiveOnClickListener 确定监听器
     */
    void alert(String alertTitle, String alertMessage, String positiveMessage, DialogInterface.OnClickListener positiveOnClickListener, String negativeMessage, DialogInterface.OnClickListener negativeOnClickListener, Boolean cancelable);

    /**
     * 通知
     *
     * @param alertMessage 通知信息
     * @param length       通知显示时长
     */
    void toast(String alertMessage, int length);

    /**
     * 显示等待提示框
     *
     * @param dialogMessage 等待提示信息
     */
    void showProgressDialog(String dialogMessage);

    /**
     * 显示等待提示框
     *
     * @param dialogMessage 等待提示信息
     */
    void showProgressDialog(String dialogMessage, boolean cancel, DialogInterface.OnCancelListener cancelListener);

    /**
     * 消除等待对话框提示
     */
    void dismissProgressDialog();
}
