/*
 * Shows one tab of a class's details: a two-column grid of cells, or, when there are none, a
 * message that the class has no exercises or no equipment. The cell type and list come from the
 * fragment arguments, read in onCreate. The layout is inflated in onCreateView. onActivityCreated
 * runs after both, then fills either the grid or the message. Cell taps go to the presenter owned
 * by the hosting activity.
 */
package com.ixmevel.asicsstudio.classDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.ViewIds
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration

/**
 * Isolated fragment controller for the Exercises and Equipment breakdown views.
 */
class ClassBreakdownFragment : Fragment() {

    /**
     * An empty list selects the blank-slate message instead of the grid.
     */
    private lateinit var models: List<ClassDetailsAdapter.CellModel>
    private lateinit var cellType: ClassBreakdownCellType
    private lateinit var presenter: ClassDetailsPresenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws unless the host is a ClassDetailsActivity.
        presenter = (activity as ClassDetailsActivity).presenter
        if (models.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(ViewIds.breakdownRecyclerView).layoutManager = GridLayoutManager(context, 2)
            requireView().findViewById<RecyclerView>(ViewIds.breakdownRecyclerView).addItemDecoration(
                    GridSpacingItemDecoration(context!!, 16, 16, 16, 16, 8, 8, emptyList()))
            // The presenter must be assigned before this point, because taps call it.
            requireView().findViewById<RecyclerView>(ViewIds.breakdownRecyclerView).adapter = ClassDetailsAdapter(models) { exercise ->
                presenter.openExerciseDetails(exercise)
            }
        } else {
            // The when covers every enum value, so a new cell type needs its own message.
            requireView().findViewById<TextView>(ViewIds.blankSlateLabel).text = when (cellType) {
                ClassBreakdownCellType.EXERCISES -> getString(R.string.noExercises)
                ClassBreakdownCellType.EQUIPMENT -> getString(R.string.noEquipment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must exist and hold both keys; a missing value makes the non-null cast throw.
        cellType = arguments!!.get("ARGUMENT_CELL_TYPE") as ClassBreakdownCellType
        models = arguments!!.get("ARGUMENT_CELL_MODELS") as ArrayList<ClassDetailsAdapter.CellModel>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_class_breakdown, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    enum class ClassBreakdownCellType {
        EQUIPMENT, EXERCISES
    }

}
