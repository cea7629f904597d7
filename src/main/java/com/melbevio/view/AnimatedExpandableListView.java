/*
 * Adds fading to group expand and collapse. expandGroupWithAnimation marks the group in the
 * adapter's fading set, so getChildView fades its rows in as they are built, and unmarks it after
 * DURATION. collapseGroupWithAnimation fades out the group's on-screen rows and collapses the
 * group only after DURATION. Fading needs an AnimatedExpandableListAdapter; with any other
 * adapter, both methods just expand or collapse.
 */
package com.melbevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView whose groups open and close with a fade: the rows of a group opened with
 * expandGroupWithAnimation fade in, and collapseGroupWithAnimation fades the visible rows out
 * before the group closes.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Fade length in milliseconds. It is also the delay before a group is unmarked and before a
     * collapse takes place.
     */
    public static final long DURATION = 250;
    private AnimatedExpandableListAdapter animatedAdapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves this null, which turns the fading off.
        animatedAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(final int groupPosition) {
        // The group is marked before expandGroup, so its rows built in the next layout start at
        // alpha 0.
        if (animatedAdapter != null) animatedAdapter.fading.add(groupPosition);
        boolean expanded = expandGroup(groupPosition);
        // After DURATION the group is unmarked, so rows bound later, for example while scrolling,
        // appear fully opaque.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animatedAdapter != null) animatedAdapter.fading.remove(groupPosition);
            }
        }, DURATION);
        return expanded;
    }

    public boolean collapseGroupWithAnimation(final int groupPosition) {
        // getChildCount counts only on-screen views, and view i is flat position first visible +
        // i, so off-screen rows are not faded.
        for (int i = 0; i < getChildCount(); i++) {
            long position = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(position) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(position) == groupPosition) {
                // The alpha 0 left on a faded view is reset by getChildView when the view is bound
                // again.
                getChildAt(i).animate().alpha(0f).setDuration(DURATION);
            }
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The collapse waits for the fade. The method returns true even if the group was
                // already closed.
                collapseGroup(groupPosition);
            }
        }, DURATION);
        return true;
    }

    /** An adapter that gives its rows through getRealChildView / getRealChildrenCount. */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Group positions whose rows are built fading in. The list adds and removes them through
         * the two animation methods.
         */
        final Set<Integer> fading = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // A recycled view may still be mid-fade from a collapse, so that animation is
            // cancelled before its alpha is set.
            view.animate().cancel();
            if (fading.contains(groupPosition)) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(DURATION);
            } else {
                view.setAlpha(1f);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
