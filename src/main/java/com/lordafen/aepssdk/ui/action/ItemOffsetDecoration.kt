/*
 * Adds an equal pixel gap on all four sides of each RecyclerView item.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the same space, read from a dimension resource, around every item.
 */
class ItemOffsetDecoration(context: Context, @DimenRes offsetId: Int) : RecyclerView.ItemDecoration() {
    /**
     * Read once at construction and turned into whole pixels by getDimensionPixelSize. Adjacent
     * items end up twice the offset apart, because each side adds its own gap.
     */
    private val offset = context.resources.getDimensionPixelSize(offsetId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(offset, offset, offset, offset)
    }
}
