/*
 * Serves as the screen that ClassFilterPresenter drives through FilterDialogView. onCreate builds
 * the presenter from the intent extras and a saved filter, starts it, and wires the reset, cancel
 * and apply buttons to it. The presenter supplies filter sections through pickFilters and receives
 * the user's (section, option) picks from the returned observable. It then pushes changes back
 * through setSelection, showMessage and setApplyEnabled. closeWithResult sets the activity result
 * before finishing, while dismiss finishes without setting one.
 */
package com.ixmevel.asicsstudio.classList

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.ViewIds
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory
import com.ixmevel.asicsstudio.model.ClassCategory
import com.ixmevel.asicsstudio.util.CustomImageButton
import io.reactivex.Observable
import kotlin.TypeCastException

open class FilterActivity : AppCompatActivity(), FilterDialogView {
    lateinit var presenter: FilterDialogPresenter
    override fun pickFilters(models: List<FilterSectionModel>) : Observable<Pair<Int,Int>>{
        // Each call installs a new adapter, so the returned stream belongs to this set of models
        // only.
        val adapter = FilterSectionAdapter(models)
        (findViewById<RecyclerView>(ViewIds.filterRecyclerView)).adapter = adapter
        return adapter.selectionSubject
    }

    override fun setSelection(sectionIndex: Int, optionIndex: Int, selected: Boolean) {
        val filterRecyclerView = findViewById<RecyclerView>(ViewIds.filterRecyclerView)
        // findViewByPosition returns null for rows that are not laid out, so this is null when the
        // section is off screen.
        val sectionRecyclerView = filterRecyclerView.layoutManager?.findViewByPosition(sectionIndex)?.findViewById<RecyclerView>(ViewIds.filterSectionRecyclerView)
        if (sectionRecyclerView == null){
            // When the section can't be animated, the adapter is asked to rebind that row instead.
            findViewById<RecyclerView>(ViewIds.filterRecyclerView).adapter?.notifyItemChanged(sectionIndex)
            return
        }
        val optionView = sectionRecyclerView.layoutManager?.findViewByPosition(optionIndex)?.findViewById<TextView>(ViewIds.filterOption)
        if (optionView == null){
            // The same fallback applies to an option row that isn't on screen.
            sectionRecyclerView.adapter?.notifyItemChanged(optionIndex)
            return
        }
        // Flip the option away, restyle it while hidden, then flip it back into view
        optionView.animate()
                .setDuration(150)
                .rotationX(90f)
                .withEndAction {
                   if (selected){
                       // The drawable is cleared first so that the plain colour replaces the grey
                       // border.
                       optionView.background = null
                       optionView.setBackgroundColor(resources.getColor(R.color.blue))
                       optionView.setTextColor(Color.WHITE)
                   } else {
                       optionView.setBackgroundResource(R.drawable.rectangle_grey_border)
                       optionView.setTextColor(resources.getColor(R.color.darkGrey))
                   }
                    // At 90° and 270° the view is edge-on, so jumping to 270 lets the second 150
                    // ms half turn on to 360 in the same direction.
                    optionView.rotationX = 270f
                    optionView.animate()
                            .setDuration(150)
                            .rotationX(360f)
                            .withEndAction {
                                // 360° looks the same as 0°, and resetting keeps the next flip
                                // starting from 0.
                                optionView.rotationX = 0f
                            }
                            .start()
                }.start()
    }

    override fun closeWithResult(intent: Intent, resultCode: Int) {
        // The result must be set before finish for the calling activity to receive it.
        setResult(resultCode, intent)
        finish()
    }

    override fun showMessage(text: String) {
        val classesLabel : TextView = findViewById<AppCompatTextView>(ViewIds.classesLabel)
        classesLabel.text = text
    }

    override fun setApplyEnabled(enabled : Boolean){
        val applyButton : Button = findViewById<AppCompatButton>(ViewIds.applyButton)
        // A disabled button also fades to half opacity over 300 ms.
        applyButton.isEnabled = enabled
        findViewById<AppCompatButton>(ViewIds.applyButton)
                .animate()
                .alpha(if (enabled) 1.0f else 0.5f)
                .setDuration(300)
                .start()
    }

    override fun dismiss() {
       finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        // A filter saved in the instance state wins over the intent's filter, which keeps the
        // user's edits across recreation. A missing category, class list or filter throws an
        // exception and ends onCreate.
        presenter = ClassFilterPresenter(
                view = this,
                category = intent.extras?.get("EXTRA_CATEGORY") as ClassCategory,
                classes = intent.extras?.getParcelableArrayList("EXTRA_CLASSES")
                        ?: throw TypeCastException("null cannot be cast to non-null type kotlin.collections.List<com.ixmevel.asicsstudio.model.FitnessClass>"),
                initialFilter = savedInstanceState?.get("EXTRA_FILTER") as? ClassListFilter
                        ?: (intent.extras?.get("EXTRA_FILTER")
                                ?: throw TypeCastException("null cannot be cast to non-null type com.ixmevel.asicsstudio.classList.ClassListFilter")) as ClassListFilter,
                catalogFactory = ActivityIntentFactory(this),
                analyticsManager = AnalyticsManagerFactory.getInstance(this)
        )
        presenter.onStart()

        findViewById<AppCompatButton>(ViewIds.resetButton).setOnClickListener { presenter.onResetClicked() }
        findViewById<CustomImageButton>(ViewIds.cancelButton).setOnClickListener { presenter.onCancelClicked() }
        findViewById<AppCompatButton>(ViewIds.applyButton).setOnClickListener { presenter.onApplyClicked() }

        findViewById<RecyclerView>(ViewIds.filterRecyclerView).layoutManager = LinearLayoutManager(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before super saves the bundle.
        presenter.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }
}
