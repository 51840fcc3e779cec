/*
 * Keeps a single start timestamp. Once it is set, a Runnable that reposts itself invalidates the
 * view every 40 ms. dispatchDraw derives each ring's radius and alpha from the elapsed time, then
 * draws the children on top. Detaching stops the reposting and reattaching resumes it, with the
 * rings' phase still counted from the original start.
 */
package com.zenrolio.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that, once startRippleAnimation is called, draws rings spreading out from its
 * centre and fading behind its children, over and over (one ring every second, each for 3 s).
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLES = 3;
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means not started; nothing resets it, so once started the animation runs for the view's
     * lifetime.
     */
    private long start = -1;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 40);
        }
    };

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFD, 0x81, 0x00));
    }

    public void startRippleAnimation() {
        // Repeated calls neither restart the phase nor start a second frame chain.
        if (start >= 0) {
            return;
        }
        start = SystemClock.uptimeMillis();
        post(frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (start >= 0) {
            // Clears any pending frame first, so only one chain of frames runs.
            removeCallbacks(frame);
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (start >= 0) {
            // Position within the 3 s cycle: 4500 ms elapsed gives 1500 % 3000 / 3000 = 0.5.
            float fraction = (SystemClock.uptimeMillis() - start) % DURATION / (float) DURATION;
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            for (int i = 0; i < RIPPLES; i++) {
                // Rings are a third of a cycle apart: at fraction 0.5 they sit at 0.5, 0.833 and
                // 0.167 of the maximum radius.
                float f = (fraction + (float) i / RIPPLES) % 1f;
                // Opacity falls from 160 at the centre to 0 at the full radius.
                paint.setAlpha((int) (160 * (1 - f)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, paint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
