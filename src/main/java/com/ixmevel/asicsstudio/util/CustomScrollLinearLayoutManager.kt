package com.ixmevel.asicsstudio.util

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager whose smooth scroll brings a row to the middle of the list, at one of two
 * speeds. speedFactor multiplies the time a scroll takes.
 */
class CustomScrollLinearLayoutManager(context: Context,
                                      vertical: Boolean,
                                      reverseLayout: Boolean,
                                      private val speedFactor: Int)
    : LinearLayoutManager(context, if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, reverseLayout) {

    /** Scroll speeds, as milliseconds per inch. */
    enum class OnIntervalScrollListener(val millisecondsPerInch: Float) {
        NORMAL(100f),
        VERY_FAST(10f)
    }

    fun scrollToPositionWithOffsetAndCallback(recyclerView: RecyclerView,
                                              state: RecyclerView.State,
                                              position: Int,
                                              speed: OnIntervalScrollListener) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                speed.millisecondsPerInch * speedFactor / displayMetrics.densityDpi

            // Centres the row in the list.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
