package com.ixmevel.asicsstudio.workout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.ViewIds

/**
 * Rows of the workout's interval list: the exercise name and its extra amount, the current one
 * highlighted. Placeholder markers (no label) give blank rows, so the first and last intervals can
 * scroll to the middle. offsetPx insets the rows' text.
 */
class IntervalAdapter(private val items: List<IntervalMarker>, private val offsetPx: Int)
    : RecyclerView.Adapter<IntervalAdapter.IntervalHolder>() {

    class IntervalHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(ViewIds.intervalName)
        val detail: TextView = view.findViewById(ViewIds.intervalTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntervalHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.workout_interval_item, parent, false)
        view.setPaddingRelative(offsetPx, view.paddingTop, view.paddingEnd, view.paddingBottom)
        return IntervalHolder(view)
    }

    override fun onBindViewHolder(holder: IntervalHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.name.text = item.label?.let { context.getString(it) } ?: ""
        holder.detail.text = item.description ?: ""
        val color = ContextCompat.getColor(context, if (item.highlighted) R.color.blue else R.color.darkGrey)
        holder.name.setTextColor(color)
        holder.detail.setTextColor(color)
        holder.itemView.isSelected = item.highlighted
    }

    override fun getItemCount(): Int = items.size
}
