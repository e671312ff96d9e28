/*
 * Splits the width into BARS bars with equal gaps between them and draws each bar from a random
 * height down to the bottom. While the view is visible, each draw schedules the next one 150 ms
 * later, so the animation is a redraw that keeps repeating itself.
 */
package com.norvatix.asia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A few bars jumping to random heights, redrawn every 150 ms while the view is shown.
 */
public class MusicVisualizer extends View {

    private static final int BARS = 3;
    private final Paint mPaint = new Paint();
    private final Random mRandom = new Random();

    public MusicVisualizer(Context context) {
        this(context, null);
    }

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With 3 bars the width holds 5 slots (bar, gap, bar, gap, bar); a 50 px view gives 10 px
        // bars at 0, 20 and 40.
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            float left = i * barWidth * 2;
            float top = getHeight() * (0.1f + 0.8f * mRandom.nextFloat());
            canvas.drawRect(left, top, left + barWidth, getHeight(), mPaint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(150);
        }
    }
}
