package com.ixmevel.asicsstudio.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for list and grid layouts, in dp: the outer edges (left, top, right, bottom) and the
 * gaps between neighbouring items (horizontal, vertical). Items at the excluded adapter
 * positions get no spacing.
 */
class GridSpacingItemDecoration(context: Context,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                horizontalGap: Int,
                                verticalGap: Int,
                                private val excludedPositions: List<Int>) : RecyclerView.ItemDecoration() {

    private val left = context.pixelsFromDp(left)
    private val top = context.pixelsFromDp(top)
    private val right = context.pixelsFromDp(right)
    private val bottom = context.pixelsFromDp(bottom)
    private val horizontalGap = context.pixelsFromDp(horizontalGap)
    private val verticalGap = context.pixelsFromDp(verticalGap)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || excludedPositions.contains(position)) {
            return
        }
        val layoutManager = parent.layoutManager
        val span = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val vertical = (layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        // A line is a row in a vertical list and a column in a horizontal one; a cell is the
        // item's place across the line.
        val line = position / span
        val lastLine = (state.itemCount - 1) / span
        val cell = position % span
        if (vertical) {
            outRect.left = if (cell == 0) left else horizontalGap / 2
            outRect.right = if (cell == span - 1) right else horizontalGap / 2
            outRect.top = if (line == 0) top else verticalGap / 2
            outRect.bottom = if (line == lastLine) bottom else verticalGap / 2
        } else {
            outRect.top = if (cell == 0) top else verticalGap / 2
            outRect.bottom = if (cell == span - 1) bottom else verticalGap / 2
            outRect.left = if (line == 0) left else horizontalGap / 2
            outRect.right = if (line == lastLine) right else horizontalGap / 2
        }
    }
}
