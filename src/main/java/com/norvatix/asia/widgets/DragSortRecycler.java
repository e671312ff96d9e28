/*
 * A finger put down on the handle inside a row claims the gesture: onInterceptTouchEvent records
 * the row, its adapter position and the grab offset. After that, onTouchEvent and the scroll
 * listener move the row with setTranslationY so the grabbed point stays under the finger. On
 * release the translation is cleared and positionUnderFinger picks the target from the rows'
 * laid-out tops. The listener is called only on ACTION_UP with a different position, while
 * ACTION_CANCEL just ends the drag. A non-null draggedView is the only marker of a drag in
 * progress.
 */
package com.norvatix.asia.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag to reorder for a RecyclerView: a finger put down on a row's handle view (setViewHandleId)
 * drags that row, which follows the finger; on release the listener gets the row's adapter
 * position and the position of the row under the finger. Add it both as an item decoration and as
 * an item touch listener, and its scroll listener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    /**
     * -1 means no handle is set, which makes onInterceptTouchEvent decline every touch.
     */
    private int viewHandleId = -1;
    private OnItemMovedListener moveInterface;

    private View draggedView;
    private int draggedPosition = RecyclerView.NO_POSITION;
    /** Where the finger is, and how far below the dragged row's top it went down. */
    private float fingerY, grabOffset;

    public void setViewHandleId(int id) {
        viewHandleId = id;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        moveInterface = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The row moved with the list; keep it under the finger.
                followFinger();
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (draggedView != null && e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // RecyclerView drops the listener that took the DOWN and asks it again on the next event.
            onTouchEvent(rv, e);
            return true;
        }
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN || viewHandleId == -1) {
            return false;
        }
        View itemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (itemView == null) {
            return false;
        }
        View handle = itemView.findViewById(viewHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect handleRect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        // The handle's bounds start in its own coordinates; offsetting them into the
        // RecyclerView's coordinates lets them be compared with the event's x and y.
        rv.offsetDescendantRectToMyCoords(handle, handleRect);
        int position = rv.getChildAdapterPosition(itemView);
        if (!handleRect.contains((int) e.getX(), (int) e.getY()) || position == RecyclerView.NO_POSITION) {
            return false;
        }
        draggedView = itemView;
        draggedPosition = position;
        fingerY = e.getY();
        // A row with top 100 grabbed at y 130 gives an offset of 30.
        grabOffset = fingerY - itemView.getTop();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (draggedView == null) {
            return;
        }
        fingerY = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                followFinger();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = draggedPosition;
                // Computed before draggedPosition is reset, because positionUnderFinger starts its
                // fallback from draggedPosition.
                int to = positionUnderFinger(rv);
                draggedView.setTranslationY(0);
                draggedView = null;
                draggedPosition = RecyclerView.NO_POSITION;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && from != to && moveInterface != null) {
                    moveInterface.onItemMoved(from, to);
                }
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void followFinger() {
        if (draggedView != null) {
            // Continuing the example: a finger at y 250 gives a translation of 250 - 30 - 100 =
            // 120, which draws the row's top at 220, still 30 above the finger.
            draggedView.setTranslationY(fingerY - grabOffset - draggedView.getTop());
        }
    }

    /**
     * The lowest row whose laid-out top (without the drag's translation) is at or above the
     * finger; above the first row, the first row.
     */
    private int positionUnderFinger(RecyclerView rv) {
        // With visible rows 4, 5 and 6 at tops 0, 100 and 200, a finger at 150 gives 5, and a
        // finger at -20 matches none and gives 4, the topmost row. Rows without an adapter
        // position are skipped.
        int under = RecyclerView.NO_POSITION, underTop = Integer.MIN_VALUE;
        int first = draggedPosition, firstTop = Integer.MAX_VALUE;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (child.getTop() <= fingerY && child.getTop() > underTop) {
                underTop = child.getTop();
                under = position;
            }
            if (child.getTop() < firstTop) {
                firstTop = child.getTop();
                first = position;
            }
        }
        return under != RecyclerView.NO_POSITION ? under : first;
    }
}
