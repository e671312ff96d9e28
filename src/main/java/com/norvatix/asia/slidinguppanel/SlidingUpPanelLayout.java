/*
 * Splits its own height between its children: the first fills what the panel leaves, and every
 * later child is given exactly the panel height, all at full width. onLayout then stacks them top
 * to bottom in child order.
 */
package com.norvatix.asia.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds two children: the main content on top and a bottom panel (the footer bar and the ad) of
 * setPanelHeight pixels below it. The panel does not slide; MainActivity disables it.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private int mPanelHeight;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 68 dp in pixels; on a density of 3.0 that is 204.
        mPanelHeight = Math.round(DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setPanelHeight(int val) {
        mPanelHeight = val;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so wrap_content still fills all the space
        // offered.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // With 1920 px and a 204 px panel the content gets 1716; a panel taller than the
            // layout leaves it 0 rather than negative.
            int childHeight = i == 0 ? Math.max(height - mPanelHeight, 0) : mPanelHeight;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }
}
