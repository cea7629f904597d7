/*
 * A GridView that, while expanded (the default), measures itself tall enough for every row and
 * writes that height into its layout params, so it can sit inside a scrolling parent.
 * setExpanded(false) restores normal measuring. Measure errors are sent to Crashlytics rather than
 * thrown.
 */
package com.melbevio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ScrollableGridView extends GridView {
    public static final String TAG = ScrollableGridView.class.getSimpleName();

    public boolean expanded = true;

    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            if (isExpanded()) {
                // measure with the largest possible height so every row is laid out
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
                ViewGroup.LayoutParams params = getLayoutParams();
                // Needs non-null layout params; a null would throw and land in the catch below.
                params.height = getMeasuredHeight();
            } else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Takes effect at the next measure pass, because this does not request a layout itself.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
