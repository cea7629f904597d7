package com.melbevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScrollableGridViewTest {
    private int measuredHeight(boolean expanded) {
        ScrollableGridView grid = new ScrollableGridView(RuntimeEnvironment.getApplication(), null);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        grid.setNumColumns(1);
        grid.setAdapter(new ArrayAdapter<>(grid.getContext(), android.R.layout.simple_list_item_1,
                Collections.nCopies(30, "row")));
        grid.setExpanded(expanded);
        grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        return grid.getMeasuredHeight();
    }

    @Test
    public void expandedGridTakesTheHeightOfAllRows() {
        assertTrue(measuredHeight(true) > 1000);
        assertEquals(100, measuredHeight(false));
    }
}
