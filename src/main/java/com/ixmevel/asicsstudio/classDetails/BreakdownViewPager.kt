package com.ixmevel.asicsstudio.classDetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the class breakdown tabs. It takes the height of the page given to setMeasureView, so the
 * scroll view around it scrolls the whole grid.
 */
class BreakdownViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var measureView: View? = null

    fun setMeasureView(view: View) {
        measureView = view
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val view = measureView
        if (view == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY))
    }
}
