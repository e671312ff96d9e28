/*
 * Draws a dark disc with a red arc and needle whose sweep shows an integer progress from 0 to 20,
 * with a label beneath it. setProgress clamps the value and redraws without notifying anyone. A
 * touch turns the finger's angle around the knob's centre into progress, redraws, and calls the
 * listener only when the value changes. Drawing and touch use the same centre and radius helpers,
 * which take the label's text size out of the height, so the knob and its touch area stay aligned
 * at any view size.
 */
package com.norvatix.asia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob. Its progress runs from 0 to 20 over a 270 degree sweep that starts at the lower
 * left and ends at the lower right; turning it with a finger reports the new progress.
 */
public class AnalogController extends View {

    private static final int MAX = 20;
    private static final float START_ANGLE = 135f, SWEEP = 270f;

    /**
     * Public so callers can restyle them; textPaint's text size also sets the space kept for the
     * label, so changing it moves and resizes the knob.
     */
    public Paint textPaint, circlePaint, circlePaint2, linePaint;
    private String label = "";
    private int progress = 0;
    private onProgressChangedListener mListener;

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public AnalogController(Context context) {
        super(context);
        init();
    }

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.DKGRAY);
        circlePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint2.setColor(Color.RED);
        circlePaint2.setStyle(Paint.Style.STROKE);
        circlePaint2.setStrokeWidth(4 * density);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..MAX, so 25 gives 20 and -3 gives 0; no listener is called here, only
        // touches report changes.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        mListener = listener;
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    /** The knob sits above the label line. */
    private float centerY() {
        return (getHeight() - textPaint.getTextSize() * 2) / 2f;
    }

    private float radius() {
        // Fits the knob in the smaller of the width and the height left above the label, at 80%,
        // so the arc drawn at 1.1 times the radius (0.88 of the half-size) still fits inside the
        // view.
        return Math.min(getWidth(), getHeight() - textPaint.getTextSize() * 2) / 2f * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = centerX(), cy = centerY(), r = radius();
        // progress is an int, so each step adds 13.5 degrees; progress 5 gives 67.5.
        float sweep = SWEEP * progress / MAX;
        canvas.drawCircle(cx, cy, r, circlePaint);
        canvas.drawArc(new RectF(cx - r * 1.1f, cy - r * 1.1f, cx + r * 1.1f, cy + r * 1.1f),
                START_ANGLE, sweep, false, circlePaint2);
        // The needle points at the arc's end and runs from 40% to 90% of the radius.
        double angle = Math.toRadians(START_ANGLE + sweep);
        canvas.drawLine(cx + (float) Math.cos(angle) * r * 0.4f, cy + (float) Math.sin(angle) * r * 0.4f,
                cx + (float) Math.cos(angle) * r * 0.9f, cy + (float) Math.sin(angle) * r * 0.9f, linePaint);
        canvas.drawText(label, cx, cy + r * 1.1f + textPaint.getTextSize() * 1.5f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the gesture once the finger starts to
            // move.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // Angle of the finger clockwise from the start of the sweep; the gap at the bottom goes to
        // the nearer end.
        double angle = Math.toDegrees(Math.atan2(event.getY() - centerY(), event.getX() - centerX()));
        // The double modulo maps any atan2 angle into 0..360: a finger straight above the centre
        // gives -90, and (-225 % 360 + 360) % 360 = 135, which rounds to progress 10.
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP) {
            // The 90 degree gap is split at 315: 300 snaps to the full sweep (progress 20), while
            // 315, straight below the centre, snaps to 0.
            fromStart = fromStart < (SWEEP + 360) / 2 ? SWEEP : 0;
        }
        int newProgress = (int) Math.round(fromStart * MAX / SWEEP);
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(progress);
            }
        }
        return true;
    }
}
