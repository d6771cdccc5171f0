package com.ixmevel.asicsstudio.onboarding

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.model.Goal
import com.ixmevel.asicsstudio.util.inflate
import com.ixmevel.asicsstudio.util.pixelsFromDp
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Shows one cell per goal in a two-column grid whose rows share parentHeight, and reports taps as
 * (position, cell) through clicks.
 */
class GoalsAdapter(private val models: List<Goal>,
                   private val parentHeight: Int) : RecyclerView.Adapter<GoalsAdapter.GoalViewHolder>() {

    private val selections = PublishSubject.create<Pair<Int, TextView>>()

    fun clicks(): Observable<Pair<Int, TextView>> = selections

    override fun getItemCount() = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            GoalViewHolder(parent.inflate(R.layout.cell_goal) as TextView)

    override fun onBindViewHolder(holder: GoalViewHolder, position: Int) {
        val cell = holder.itemView as TextView
        cell.setText(models[position].titleResId)
        // The rows share the height left after the grid's 16dp edges and 8dp gaps.
        val rows = (models.size + 1) / 2
        val spacing = cell.context.pixelsFromDp(16 + 16 + 8 * (rows - 1))
        cell.layoutParams.height = (parentHeight - spacing) / rows
        cell.setOnClickListener { selections.onNext(Pair(holder.layoutPosition, cell)) }
    }

    class GoalViewHolder(view: TextView) : RecyclerView.ViewHolder(view)
}
