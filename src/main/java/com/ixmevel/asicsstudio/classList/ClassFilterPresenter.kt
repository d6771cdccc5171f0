/*
 * Drives a filter dialog for the fitness classes of one category, keeping the user's choices in a
 * single mutable filter state. onStart builds five option lists from the classes, wraps them into
 * sections and subscribes to the view's pickFilters stream. Each emitted pair of section index and
 * option index toggles an entry in the filter state, updates the view's checkmark, recounts the
 * matching classes and rebuilds the sections. Apply sends the state back in an intent, reset swaps
 * in empty sets, and each option, cancel, apply and reset click logs an analytics event tagged
 * with the category label and ordinal. The option lists are lateinit and assigned only in onStart,
 * so selection and reset handling need onStart to have run first.
 */
package com.ixmevel.asicsstudio.classList

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.challengelist.IntentFactory
import com.ixmevel.asicsstudio.managers.AnalyticsEventType
import com.ixmevel.asicsstudio.managers.AnalyticsManager
import com.ixmevel.asicsstudio.model.ClassCategory
import com.ixmevel.asicsstudio.model.Equipment
import com.ixmevel.asicsstudio.model.ExerciseCategory
import com.ixmevel.asicsstudio.model.ExerciseLevel
import com.ixmevel.asicsstudio.model.FitnessClass
import com.ixmevel.asicsstudio.model.Instructor
import com.ixmevel.asicsstudio.util.ErrorLogger
import com.ixmevel.asicsstudio.util.ErrorType
import com.ixmevel.asicsstudio.util.LoggerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class ClassFilterPresenter(view: FilterDialogView, private val category: ClassCategory, private val classes: List<FitnessClass>, initialFilter: ClassListFilter, private val catalogFactory: IntentFactory, private val analyticsManager: AnalyticsManager) : FilterDialogPresenter {
    /**
     * Holding the view weakly means this presenter does not by itself keep the dialog alive.
     */
    private val viewRef = WeakReference(view)
    private val log: ErrorLogger by LoggerProvider.lazyLogger(this)
    /**
     * Every view access goes through this getter, which throws a NullPointerException once the
     * referenced view has been collected.
     */
    private val view: FilterDialogView
        get() = viewRef.get()!!

    /**
     * Replaced, not cleared, by onResetClicked. Every other handler mutates its sets in place.
     */
    private var filterState = initialFilter
    /**
     * Cleared and refilled in place by rebuildSections, never reassigned, so the list object
     * passed to pickFilters in onStart is the one that gets updated.
     */
    private val sections = arrayListOf<FilterSectionModel>()
    /**
     * Holds the pickFilters subscription until onDestroy disposes it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each list fixes the order of one section; the optionIndex values from the view index into
     * these lists, and reading any of them before onStart throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var equipmentOptions: List<EquipmentFilterOption>
    private lateinit var bodyGroupOptions: List<ExerciseCategory>
    private lateinit var durationRangeOptions: List<DurationFilterRange>
    private lateinit var difficultyOptions: List<ExerciseLevel>
    private lateinit var instructorOptions: List<Instructor>

    /**
     * With the arguments used in durationRangeValues, 0, 15, 30 and 45 become 0, 900, 1800 and
     * 2700.
     */
    private fun toMinutes(hours: Int): Int {
        return hours * 60
    }

    /**
     * filterType selects the section (0 equipment, 1 body group, 2 duration, 3 difficulty, 4
     * instructor) and optionIndex the entry in that section's option list; the matching set in
     * filterState is changed in place and the view's checkmark is set to match.
     */
    private fun onOptionSelected(filterType: Int, optionIndex: Int) {
        val eventName = "Class Discovery - Filter Option Pressed"
        val propertiesMap =  mutableMapOf<String, Any>(
                "Class Category" to category.label,
                "Class Category ID" to category.ordinal)
        var filterOption: FilterDisplayable? = null
        when (filterType) {
            0 -> {
                filterOption = equipmentOptions[optionIndex]
                propertiesMap["Filter Type"] ="Equipment"
                val equipmentFilter = filterState.equipmentFilter
                val option = equipmentOptions[optionIndex]
                when {
                    // Tapping an already selected equipment option only deselects it, including
                    // the no-equipment option.
                    option in equipmentFilter -> {
                        equipmentFilter.remove(option)
                        view.setSelection(filterType, optionIndex, false)
                    }
                    // The no-equipment option excludes all others: with Mat and Dumbbell selected,
                    // choosing it unchecks both in the view, then the set is cleared and holds
                    // only the no-equipment option.
                    option.equipment == null -> {
                        // select none
                        val allRelevantEquipment = (0..equipmentOptions.size - 1).filter { index ->
                            index != optionIndex && equipmentOptions[index] in equipmentFilter
                        }
                        for (relevantEquipment in allRelevantEquipment) {
                            view.setSelection(filterType, relevantEquipment, false)
                        }
                        view.setSelection(filterType, optionIndex, true)
                        equipmentFilter.clear()
                        equipmentFilter.add(option)
                    }
                    else -> {
                        // Picking a real piece of equipment while the no-equipment option is
                        // selected clears the whole set and unchecks that option before the new
                        // choice is added.
                        if (EquipmentFilterOption(null) in equipmentFilter) {
                            equipmentFilter.clear()
                            view.setSelection(filterType, equipmentOptions.indexOf(EquipmentFilterOption(null)), false)
                        }
                        equipmentFilter.add(option)
                        view.setSelection(filterType, optionIndex, true)
                    }
                }
            }
            // The remaining four sections are plain toggles with no exclusive option.
            1 -> {
                filterOption = bodyGroupOptions[optionIndex]
                propertiesMap["Filter Type"] ="Body Group"
                val filter = filterState.bodyGroupFilter
                val item = bodyGroupOptions[optionIndex]
                if (item in filter) {
                    filter.remove(item)
                    view.setSelection(filterType, optionIndex, false)
                } else {
                    filter.add(item)
                    view.setSelection(filterType, optionIndex, true)
                }
            }
            2 -> {
                filterOption = durationRangeOptions[optionIndex]
                propertiesMap["Filter Type"] ="Duration"
                val filter = filterState.durationFilter
                val item = durationRangeOptions[optionIndex]
                if (item in filter) {
                    filter.remove(item)
                    view.setSelection(filterType, optionIndex, false)
                } else {
                    filter.add(item)
                    view.setSelection(filterType, optionIndex, true)
                }
            }
            3 -> {
                filterOption = difficultyOptions[optionIndex]
                propertiesMap["Filter Type"] ="Difficulty"
                val filter = filterState.difficultyFilter
                val item = difficultyOptions[optionIndex]
                if (item in filter) {
                    filter.remove(item)
                    view.setSelection(filterType, optionIndex, false)
                } else {
                    filter.add(item)
                    view.setSelection(filterType, optionIndex, true)
                }
            }
            4 -> {
                filterOption = instructorOptions[optionIndex]
                propertiesMap["Filter Type"] ="Instructor"
                val filter = filterState.instructorFilter
                val item = instructorOptions[optionIndex]
                if (item in filter) {
                    filter.remove(item)
                    view.setSelection(filterType, optionIndex, false)
                } else {
                    filter.add(item)
                    view.setSelection(filterType, optionIndex, true)
                }
            }
            else -> {
                // An unknown section index changes no state; filterOption stays null, so the event
                // reports the option as N/A.
                propertiesMap["Filter Type"] = ""
            }
        }
        // Recounting and rebuilding run after every pick, so the title, the apply button and the
        // section flags always reflect the state just changed.
        updateTitle()
        rebuildSections()
        // The view is cast to Context to build the option's display text.
        propertiesMap["Filter Option"] = filterOption?.toDisplayString(view as Context)?: "N/A"
        analyticsManager.logEvent(AnalyticsEventType.CLICK, eventName, propertiesMap)
    }

    private fun bodyGroupValues(): List<ExerciseCategory> = listOf(ExerciseCategory.UPPER_BODY, ExerciseCategory.LOWER_BODY, ExerciseCategory.CORE)

    private fun difficultyValues() = listOf(ExerciseLevel.ALL_LEVELS, ExerciseLevel.ADVANCED)

    /**
     * The last range uses Int.MAX_VALUE as its upper bound, so it has no practical upper limit.
     */
    private fun durationRangeValues() = listOf(
            DurationFilterRange(toMinutes(0), toMinutes(15)),
            DurationFilterRange(toMinutes(15), toMinutes(30)),
            DurationFilterRange(toMinutes(30), toMinutes(45)),
            DurationFilterRange(toMinutes(45), Int.MAX_VALUE)
    )

    private fun equipmentValues(): List<EquipmentFilterOption> {
        // Equipment that may not appear as an option: the ignored list from ClassListFilter, plus
        // the treadmill for every category except FUSION.
        val exeption = mutableSetOf<Equipment>()
        exeption.addAll(ClassListFilter.ignoredEquipment())
        if (category != ClassCategory.FUSION) {
            exeption.add(Equipment.TREADMILL)
        }
        // A hash set removes equipment shared by several classes, so each item is listed once.
        val options = hashSetOf<EquipmentFilterOption>()
        classes.forEach {
            it.equipment
                    .filterNot { it in exeption }
                    .forEach {
                        options.add(EquipmentFilterOption(it))
                    }
        }
        // The no-equipment option is always offered, even when the classes list is empty.
        options.add(EquipmentFilterOption(null))
        // Options are ordered by their localized names; the no-equipment option uses the string
        // ZZZ as its sort key to push it toward the end.
        return options.sortedWith(Comparator<EquipmentFilterOption> { p1, p2 ->
            val p1Name = if (p1.equipment != null) { view.getString(p1.equipment.nameResId) } else { "ZZZ" }
            val p2Name = if (p2.equipment != null) { view.getString(p2.equipment.nameResId) } else { "ZZZ" }
            p1Name.compareTo(p2Name)
        })
    }

    private fun instructorValues(): List<Instructor> {
        // Instructors are deduplicated through a HashSet and then sorted by display text; the
        // non-null assertion throws if any class has no instructor.
        return classes.mapTo(HashSet<Instructor>()) { it.instructor!! }.toList().sortedBy { it.toDisplayString(view as Context) }
    }

    /**
     * Pairs every option with whether filterState currently contains it, which gives the flags the
     * sections are shown with.
     */
    private fun rebuildSections() {
        sections.clear()
        val equipmentFilterView = equipmentOptions.map { it to (it in filterState.equipmentFilter) }
        val bodyGroupOptionView = bodyGroupOptions.map { it to (it in filterState.bodyGroupFilter) }
        val durationFilterView = durationRangeOptions.map { it to (it in filterState.durationFilter) }
        val difficultyOptionsView = difficultyOptions.map { it to (it in filterState.difficultyFilter) }
        val instructorOptionView = instructorOptions.map { it to (it in filterState.instructorFilter) }
        // Section order must match the filterType indices 0 to 4 used in onOptionSelected and
        // onResetClicked.
        sections.addAll(listOf(
                FilterSectionModel(view.getString(R.string.filtering_chooseEquipment), equipmentFilterView),
                FilterSectionModel(view.getString(R.string.filtering_chooseMuscleGroups), bodyGroupOptionView),
                FilterSectionModel(view.getString(R.string.filtering_chooseDuration), durationFilterView),
                FilterSectionModel(view.getString(R.string.filtering_chooseDifficulty), difficultyOptionsView),
                FilterSectionModel(view.getString(R.string.filtering_chooseTrainers), instructorOptionView)
        ))
    }

    private fun updateTitle() {
        // With 1 match the single-class string is shown; with 0 matches the count string shows 0
        // and apply is disabled.
        val filteredCount = filterState.filterClasses(classes).size
        val message = if (filteredCount == 1) view.getString(R.string.oneClass) else String.format(view.getString(R.string.xClasses), filteredCount)
        view.showMessage(message)
        view.setApplyEnabled(filteredCount > 0)
    }

    override fun onStart() {
        // The title depends only on filterState and the classes, so it can be set before the
        // option lists exist.
        updateTitle()
        // The option lists must be assigned before rebuildSections and before any pick arrives,
        // since both read them.
        equipmentOptions = equipmentValues()
        bodyGroupOptions = bodyGroupValues()
        durationRangeOptions = durationRangeValues()
        difficultyOptions = difficultyValues()
        instructorOptions = instructorValues()
        rebuildSections()
        disposables.add(view.pickFilters(sections)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onOptionSelected(it.first, it.second)
                }, {
                    // An error ends the subscription under RxJava rules, so picks after it are not
                    // handled.
                    log.logError(view as Context, ErrorType.UIFAILURE, this, it)
                }))
    }

    override fun onCancelClicked() {
        // Closes the dialog without sending a result, so nothing in filterState is returned.
        view.dismiss()
        analyticsManager.logEvent(AnalyticsEventType.CLICK,
                "Class Discovery - Cancel Filter Pressed",
                mapOf("Class Category" to category.label,
                        "Class Category ID" to category.ordinal))
    }

    override fun onApplyClicked() {
        // Returns the current filter state to the class list that opened this screen.
        view.closeWithResult(catalogFactory.classListIntent(FilterOption.CategoryFilterOption(category), filterState), Activity.RESULT_OK)
        analyticsManager.logEvent(AnalyticsEventType.CLICK,
                "Class Discovery - Apply Filter Pressed",
                mapOf("Class Category" to category.label,
                        "Class Category ID" to category.ordinal))
    }

    override fun onResetClicked() {
        // Current selections are unchecked in the view one by one, using each option's position in
        // its section, before the state they come from is dropped.
        filterState.equipmentFilter.forEach { view.setSelection(0, equipmentOptions.indexOf(it), false) }
        filterState.bodyGroupFilter.forEach { view.setSelection(1, bodyGroupOptions.indexOf(it), false) }
        filterState.durationFilter.forEach { view.setSelection(2, durationRangeOptions.indexOf(it), false) }
        filterState.difficultyFilter.forEach { view.setSelection(3, difficultyOptions.indexOf(it), false) }
        filterState.instructorFilter.forEach { view.setSelection(4, instructorOptions.indexOf(it), false) }
        // Fresh empty sets replace the state, so the sets of the previous filter object are left
        // unchanged.
        filterState = ClassListFilter(hashSetOf(), hashSetOf(), hashSetOf(), hashSetOf(), hashSetOf())
        // Sections are rebuilt before the title so both use the cleared state.
        rebuildSections()
        updateTitle()
        analyticsManager.logEvent(AnalyticsEventType.CLICK,
                "Class Discovery - Reset Filter Pressed",
                mapOf("Class Category" to category.label,
                        "Class Category ID" to category.ordinal))
    }

    override fun onDestroy() {
        // Ends the pickFilters subscription so no more picks reach this presenter.
        disposables.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Stores the current filter under EXTRA_FILTER; a null bundle is skipped by the safe call.
        outState?.putParcelable("EXTRA_FILTER", filterState)
    }
}
