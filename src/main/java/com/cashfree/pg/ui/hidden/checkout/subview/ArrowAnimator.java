/*
 * Rotates a section's arrow icon by 180 degrees over DURATION_MS to show the section open or
 * closed. It tints the icon once, at construction, with the theme's navigation bar colour.
 */
package com.cashfree.pg.ui.hidden.checkout.subview;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.cashfree.pg.core.api.CFTheme;

/**
 * Turns a section's arrow up while the section is open and back down when it closes.
 */
public class ArrowAnimator {
    public static final long DURATION_MS = 200;
    private final ImageView arrow;

    public ArrowAnimator(ImageView arrow, CFTheme theme) {
        this.arrow = arrow;
        ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(Color.parseColor(theme.getNavigationBarBackgroundColor())));
    }

    public void expand() {
        // Rotation is absolute, so calling expand twice leaves the arrow at 180 degrees rather
        // than turning it further.
        arrow.animate().rotation(180f).setDuration(DURATION_MS).start();
    }

    public void collapse() {
        arrow.animate().rotation(0f).setDuration(DURATION_MS).start();
    }
}
