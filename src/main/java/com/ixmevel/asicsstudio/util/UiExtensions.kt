/*
 * View helpers for loading fonts, inflating layouts, animating a height, clearing RecyclerView
 * decorations, colouring custom tabs and converting dp to pixels.
 */
package com.ixmevel.asicsstudio.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.google.android.material.tabs.TabLayout

fun Context.getFont(@FontRes fontRes: Int): Typeface? {
    return ResourcesCompat.getFont(this, fontRes)
}

/**
 * Shorthand method for inflating a layout into this parent without attaching it.
 */

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // Passing false for attachToRoot uses the parent only for layout params, so the caller adds
    // the view itself.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * Runs an int animator from initialHeight to finalHeight and gives every frame's value to change,
 * which the caller must apply to the view, for example as its layout height.
 */
fun animateHeight(initialHeight: Int, finalHeight: Int, duration: Long, change: (height: Int) -> Unit) {
    val valueAnimator = ValueAnimator.ofInt(initialHeight, finalHeight)
    valueAnimator.duration = duration

    valueAnimator.addUpdateListener {
        change(it.animatedValue as Int)
    }

    valueAnimator.start()
}


fun RecyclerView.removeAllItemDecorations() {
    // Removing index 0 until the count reaches zero avoids shifting indices while removing.
    while(itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

fun TabLayout.Tab.styleCustomTab(selected: Boolean, context: Context) {
    // Tabs with no custom view are left unchanged.
    val view = this.customView ?: return
    val iv = view.findViewById<ImageView>(android.R.id.icon)
    val tv = view.findViewById<TextView>(android.R.id.text1)
    val color = if(selected) {
        context.resources.getColor(R.color.blue)
    } else {
        context.resources.getColor(R.color.darkGrey)
    }
    // The custom view must contain the android.R.id.icon and android.R.id.text1 views, otherwise
    // these !! calls throw.
    iv!!.setColorFilter(color)
    tv!!.setTextColor(color)
}

fun Context.pixelsFromDp(dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25
    // + 0.5 = 26.75, which becomes 26.
    return (dp * this.resources.displayMetrics.density + 0.5f).toInt()
}
