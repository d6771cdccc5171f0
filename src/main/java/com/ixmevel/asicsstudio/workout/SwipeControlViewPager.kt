/*
 * Gates the pager's own touch handling behind one flag; setCurrentItem still changes pages while
 * swiping is off.
 */
package com.ixmevel.asicsstudio.workout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The workout's pager; swiping between pages can be switched off.
 */
class SwipeControlViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Starts true: swipes like a plain ViewPager until switched off.
     */
    private var userSwipeEnabled = true

    fun setUserSwipeEnabled(enabled: Boolean) {
        userSwipeEnabled = enabled
    }

    /**
     * False lets touches fall through to child views, so buttons inside the pages keep working.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        userSwipeEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        userSwipeEnabled && super.onTouchEvent(ev)
}
