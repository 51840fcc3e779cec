package com.zenrolio.mobile.comm.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60-second countdown on a get-code button: while it runs the button is disabled and shows the
 * seconds left in timingColor; at the end it is enabled again in normalColor.
 */
public class MyCountTimer extends CountDownTimer {

    private final TextView btn;
    private final int normalColor, timingColor;

    public MyCountTimer(TextView btn, int normalColor, int timingColor) {
        super(60000, 1000);
        this.btn = btn;
        this.normalColor = normalColor;
        this.timingColor = timingColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setTextColor(timingColor);
        btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setTextColor(normalColor);
        btn.setText("重新获取验证码");
    }
}
