/*
 * Watches touches as they pass through the RecyclerView without taking them: each event over a row
 * goes to a GestureDetector, and a completed tap reports onClick while a long press reports
 * onLongClick, both with the row under the finger and its adapter position.
 */
package com.melbevio.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into callbacks with the row's position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public interface TouchCallback {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public final GestureDetector gestureDetector;
    public final TouchCallback callback;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final TouchCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the finger-up of a single tap, which
                // onInterceptTouchEvent turns into onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && callback != null) {
                    // The position may be RecyclerView.NO_POSITION, which is -1, for a row whose
                    // adapter position is not known yet.
                    callback.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit order, the detector is fed only events over a row while a
        // callback is set.
        if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
            callback.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Always false, so scrolling and the rows' own click handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
