/*
 * Shows a row of day-of-week cells, marking selected days with white text on a blue circle, and
 * publishes each tap as a position through a PublishSubject. Each cell's width is the given parent
 * width divided by the number of days. That width is applied at once if the cell is attached,
 * otherwise from a global layout listener that removes itself after it succeeds. bind only reads
 * isSelected, so a tap changes nothing on screen until the models change and the cell is bound
 * again.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;

import java.util.List;

import io.reactivex.subjects.PublishSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReminderDayAdapter extends RecyclerView.Adapter<ReminderDayAdapter.DayViewHolder> {
    /**
     * A PublishSubject, so taps made before anyone subscribes are not replayed.
     */
    private final PublishSubject<Integer> selectionSubject;
    private final List<DayOfWeekModel> models;
    /**
     * The total width shared equally by all day cells.
     */
    private final int parentWidth;

    public final PublishSubject<Integer> getSelections() {
        return selectionSubject;
    }

    @Override
    public void onBindViewHolder(ReminderDayAdapter.DayViewHolder holder, int position) {
        holder.bind(this.models.get(position));
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }

    @Override
    public ReminderDayAdapter.DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderDayAdapter.DayViewHolder(UiExtensionsKt.inflate(parent, R.layout.cell_workout_reminder_day));
    }

    public ReminderDayAdapter(List<DayOfWeekModel> models, int parentWidth) {
        super();
        this.models = models;
        this.parentWidth = parentWidth;
        this.selectionSubject = PublishSubject.create();
    }

    public final class DayViewHolder extends RecyclerView.ViewHolder {
        /**
         * Runs on every rebind. setOnClickListener replaces the previous listener rather than
         * adding another one.
         */
        public final void bind(final DayOfWeekModel model) {
            View itemView = this.itemView;
            TextView dayOfWeek = (TextView) itemView.findViewById(ViewIds.dayOfWeek);
            dayOfWeek.setText(model.getDisplayName());
            dayOfWeek = (TextView) itemView.findViewById(ViewIds.dayOfWeek);
            // Selected days get white text on the blue circle. Unselected days get blue text, and
            // resource 0 clears the background.
            dayOfWeek.setTextColor(itemView.getResources().getColor(model.isSelected() ? android.R.color.white : R.color.blue));
            itemView.findViewById(ViewIds.cellBackground).setBackgroundResource(model.isSelected() ? R.drawable.circle_blue : 0);
            ((ConstraintLayout) itemView.findViewById(ViewIds.cellContainer)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The layout position is read at tap time, so it reflects where the cell is
                    // now rather than where it was bound.
                    ReminderDayAdapter.this.getSelections().onNext(DayViewHolder.this.getLayoutPosition());
                }
            });
            final Function0<Unit> cellWidthUpdater = new ReminderDayAdapter.DayViewHolder.CellWidthUpdater(itemView, this, model);
            // Size the cell right away if it is already attached, otherwise after the next layout pass.
            ConstraintLayout cellContainer = (ConstraintLayout) itemView.findViewById(ViewIds.cellContainer);
            // updateWidth writes into the layout params and asks the parent to relayout, so both
            // must exist before calling it directly.
            if (cellContainer.getLayoutParams() != null) {
                cellContainer = (ConstraintLayout) itemView.findViewById(ViewIds.cellContainer);
                if (cellContainer.getParent() != null) {
                    cellWidthUpdater.invoke();
                    // Returns early so that no layout listener is added.
                    return;
                }
            }

            cellContainer = (ConstraintLayout) itemView.findViewById(ViewIds.cellContainer);
            cellContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ReminderDayAdapter.DayViewHolder.LayoutReadyListener(itemView, cellWidthUpdater));
        }

        public DayViewHolder(View itemView) {
            super(itemView);
        }

        final class CellWidthUpdater implements Function0<Unit> {
            final View cellView;
            final DayViewHolder holder;

            // Splits the available width evenly between all day cells.
            public final void updateWidth() {
                // bind runs only for existing positions, so the list holds at least one day here.
                // Integer division drops the remainder: 700 px over 7 days gives 100 each, and 703
                // px also gives 100, leaving 3 px unused.
                int newWidth = ReminderDayAdapter.this.parentWidth / ReminderDayAdapter.this.models.size();
                ConstraintLayout cellContainer = (ConstraintLayout) this.cellView.findViewById(ViewIds.cellContainer);
                cellContainer.getLayoutParams().width = newWidth;
                cellContainer = (ConstraintLayout) this.cellView.findViewById(ViewIds.cellContainer);
                // The parent must lay out again for the new width to take effect.
                cellContainer.getParent().requestLayout();
            }

            CellWidthUpdater(View cellView, DayViewHolder holder, DayOfWeekModel model) {
                this.cellView = cellView;
                this.holder = holder;
            }

            @Override
            public Unit invoke() {
                this.updateWidth();
                return Unit.INSTANCE;
            }
        }

        public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
            final View cellView;
            final Function0<Unit> updater;

            @Override
            public void onGlobalLayout() {
                if (this.cellView.findViewById(ViewIds.cellContainer) != null) {
                    ConstraintLayout cellContainer = (ConstraintLayout) this.cellView.findViewById(ViewIds.cellContainer);
                    if (cellContainer.getParent() != null) {
                        this.updater.invoke();
                        cellContainer = (ConstraintLayout) this.cellView.findViewById(ViewIds.cellContainer);
                        ViewTreeObserver observer = cellContainer.getViewTreeObserver();
                        observer.removeOnGlobalLayoutListener(this);
                    }

                }
            }

            LayoutReadyListener(View cellView, Function0<Unit> updater) {
                this.cellView = cellView;
                this.updater = updater;
            }
        }
    }
}
