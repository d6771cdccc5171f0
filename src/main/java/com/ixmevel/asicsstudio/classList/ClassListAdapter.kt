/*
 * Shows a mixed list of section headers, class rows and description rows, all held in one shared
 * mutable list. getItemViewType maps each model's type to a number, and onCreateViewHolder
 * inflates the layout for that number. onBindViewHolder then casts the holder back and fills it
 * in. removeItem and insertItem change the list without notifying RecyclerView, so callers must
 * send the matching notify calls, including onItemRemoved. Taps on class rows are published on
 * clickSubject as adapter positions.
 */
package com.ixmevel.asicsstudio.classList

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.ViewIds
import com.ixmevel.asicsstudio.model.SectionHeaderModel
import com.ixmevel.asicsstudio.model.SectionHeaderViewHolder
import com.ixmevel.asicsstudio.util.inflate
import com.ixmevel.asicsstudio.util.pixelsFromDp
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date

internal class ClassListAdapter(private val models: MutableList<CellModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val clickSubject: PublishSubject<Int> = PublishSubject.create()

    private fun formatDate(date: Date): String {
        // A new formatter is built on every call and uses the default locale, giving text such as
        // an abbreviated weekday, a period, then month/day.
        val dateFormatter = SimpleDateFormat("EEE. MM/dd")
        return dateFormatter.format(date)
    }

    fun removeItem(position: Int): ClassListCellModel {
        // The cast throws ClassCastException if the position holds a header or description model.
        return models.removeAt(position) as ClassListCellModel
    }

    fun insertItem(position: Int, obj: ClassListCellModel) {
        // Only the list changes here; the caller must notify the adapter.
        models.add(position, obj)
    }

    /**
     * Rebinds the rows after a removed one, whose positions (and row ids) have moved up by one.
     */
    fun onItemRemoved(position: Int) {
        // For example, if a row is removed at 2 and 5 rows remain, positions 2 to 4 (3 rows) are
        // rebound.
        notifyItemRangeChanged(position, models.size - position)
    }

    internal fun getItem(position: Int): ClassListCellModel {
        // The cast throws if this position is not a class row.
        return models[position] as ClassListCellModel
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        val obj = models[position]
        // A model of any other type gets -1, which onCreateViewHolder's else branch turns into a
        // class-row layout that onBindViewHolder leaves unbound.
        return when(obj) {
            is SectionHeaderModel -> 1
            is ClassListCellModel -> 2
            is ClassListDescriptionCellModel -> 0
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = models[position]
        when (obj) {
            is SectionHeaderModel -> (holder as? SectionHeaderViewHolder)?.bind(obj)
            is ClassListCellModel -> (holder as? ClassViewHolder)?.bind(obj)
            is ClassListDescriptionCellModel -> (holder as? DescriptionViewHolder)?.bind(obj)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> DescriptionViewHolder(parent.inflate(R.layout.class_list_description))
            1 -> SectionHeaderViewHolder(parent.inflate(R.layout.section_header))
            else -> ClassViewHolder(parent.inflate(R.layout.class_list_item))
        }
    }

    internal inner class ClassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal fun bind(classItem: ClassListCellModel) {
            // indexOf scans the list and returns the first equal model, so this id is only current
            // while the rows are rebound after each removal.
            itemView.id = models.indexOf(classItem)
            itemView.findViewById<AppCompatTextView>(ViewIds.className).text = classItem.name

            itemView.findViewById<AppCompatTextView>(ViewIds.tags).text = classItem.tags

            itemView.findViewById<AppCompatTextView>(ViewIds.durationDifficulty).text = classItem.durationDifficulty

            itemView.findViewById<AppCompatImageView>(ViewIds.lockedIcon).visibility = if (classItem.showLock) View.VISIBLE else View.INVISIBLE

            // With no workout, the date label is GONE so the row collapses rather than leaving an
            // empty gap.
            if (classItem.workoutObj != null) {
                val dateLabel = itemView.findViewById<AppCompatTextView>(ViewIds.dateLabel)
                dateLabel.visibility = View.VISIBLE
                val workoutDate  = formatDate((classItem.workoutObj).startDate)
                dateLabel.text = workoutDate
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.dateLabel).visibility = View.GONE
            }

            // The photo is loaded at a 100dp square, with the placeholder shown until it arrives.
            Picasso.get()
                    .load(classItem.instructorPhotoUri)
                    .placeholder(R.drawable.photo_placeholder)
                    .noFade()
                    .resize(itemView.context.pixelsFromDp(100), itemView.context.pixelsFromDp(100))
                    .into(itemView.findViewById<CircleImageView>(ViewIds.instructorImage))
            // layoutPosition is read at tap time, not at bind time, so a row that has moved still
            // reports where it is now.
            itemView.setOnClickListener { clickSubject.onNext(layoutPosition) }

        }
    }

    internal inner class DescriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal fun bind(description: ClassListDescriptionCellModel) {
            itemView.findViewById<TextView>(ViewIds.description).text = description.description
        }
    }
}
