/*
 * Keeps a played flag and draws from it: two bars when it is true, a triangle otherwise, both
 * scaled to the largest centred square in the view. setPlayed only stores the flag, and
 * startAnimation is what asks for the redraw, so callers set the flag and then call
 * startAnimation.
 */
package com.norvatix.asia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a play triangle, or two pause bars while played, in the colour given to setColor.
 */
public class PlayPauseButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mPlayed;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public boolean isPlayed() {
        return mPlayed;
    }

    public void setPlayed(boolean played) {
        mPlayed = played;
    }

    public void startAnimation() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Centres the square: a 200 by 100 view gives size 100, with left 50 and top 0.
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        if (mPlayed) {
            canvas.drawRect(left + size * 0.2f, top + size * 0.2f, left + size * 0.4f, top + size * 0.8f, mPaint);
            canvas.drawRect(left + size * 0.6f, top + size * 0.2f, left + size * 0.8f, top + size * 0.8f, mPaint);
        } else {
            // The shared path is reset on each draw so the triangle is not appended to the one
            // from the last draw.
            mPath.reset();
            mPath.moveTo(left + size * 0.25f, top + size * 0.2f);
            mPath.lineTo(left + size * 0.8f, top + size * 0.5f);
            mPath.lineTo(left + size * 0.25f, top + size * 0.8f);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
