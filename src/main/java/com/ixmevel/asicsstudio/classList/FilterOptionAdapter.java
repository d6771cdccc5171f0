/*
 * Shows the options of one filter section as tappable chips, each paired with whether it is
 * currently selected. Taps change nothing locally; the adapter emits the section index and the
 * tapped chip's position on its subject. bindOption only reflects the flag it is given, so a
 * highlight changes only when the pairs are updated and the chip is bound again.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;

import java.util.List;

import io.reactivex.subjects.PublishSubject;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FilterOptionAdapter extends RecyclerView.Adapter<FilterOptionAdapter.OptionViewHolder> {
	/**
	 * Each pair holds the option and its selected flag, both read at bind time.
	 */
	private final List<Pair<FilterDisplayable, Boolean>> options;
	private final PublishSubject<Pair<Integer, Integer>> selectionSubject;
	/**
	 * Index of the owning section, attached to every emitted click so one stream can serve several
	 * sections.
	 */
	private int sectionPosition;

	public FilterOptionAdapter(int sectionPosition, List<? extends Pair<? extends FilterDisplayable, Boolean>> models) {
		super();

		Intrinsics.checkParameterIsNotNull(models, "models");
		this.sectionPosition = sectionPosition;
		// Unchecked cast to drop the wildcard; the adapter only reads from the list.
		options = (List<Pair<FilterDisplayable, Boolean>>) (List<?>) models;

		PublishSubject<Pair<Integer, Integer>> create = PublishSubject.create();
		Intrinsics.checkExpressionValueIsNotNull(create, "PublishSubject.create()");
		selectionSubject = create;
	}

	public final PublishSubject<Pair<Integer, Integer>> getSelectionSubject() {
		return selectionSubject;
	}

	@Override
	public void onBindViewHolder(FilterOptionAdapter.OptionViewHolder optionViewHolder, int position) {
		Intrinsics.checkParameterIsNotNull(optionViewHolder, "holder");
		optionViewHolder.bindOption(options.get(position).getFirst(), options.get(position).getSecond().booleanValue());
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	@Override
	public FilterOptionAdapter.OptionViewHolder onCreateViewHolder(ViewGroup parent,
																   int viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		return new OptionViewHolder(UiExtensionsKt.inflate(parent, R.layout.cell_filter_option));
	}

	public final class OptionViewHolder extends RecyclerView.ViewHolder {
		public OptionViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkParameterIsNotNull(itemView, "itemView");
		}

		public final void bindOption(FilterDisplayable model, boolean selected) {
			Intrinsics.checkParameterIsNotNull(model, "model");

			TextView filterOption = (TextView) itemView.findViewById(ViewIds.filterOption);
			Intrinsics.checkExpressionValueIsNotNull(filterOption, "filterOption");
			Context context = itemView.getContext();
			Intrinsics.checkExpressionValueIsNotNull(context, "context");
			filterOption.setText(model.toDisplayString(context));
			((TextView) itemView.findViewById(ViewIds.filterOption)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// getLayoutPosition is read at click time, not bind time, so a chip reports
					// its current slot; a tap on the third chip of section 1 emits (1, 2).
					FilterOptionAdapter.this.getSelectionSubject().onNext(new Pair<>(sectionPosition, getLayoutPosition()));
				}
			});

			// Both branches set the background so a recycled holder never keeps its earlier look:
			// unselected gets the grey border drawable, while selected clears it and fills blue;
			// text is white when selected and dark grey otherwise.
			if (!selected) {
				TextView filterOption2 = (TextView) itemView.findViewById(ViewIds.filterOption);
				Intrinsics.checkExpressionValueIsNotNull(filterOption2, "filterOption");
				filterOption2.setBackground(itemView.getResources().getDrawable(R.drawable.rectangle_grey_border));
			} else {
				TextView filterOption3 = (TextView) itemView.findViewById(ViewIds.filterOption);
				Intrinsics.checkExpressionValueIsNotNull(filterOption3, "filterOption");
				filterOption3.setBackground(null);
				((TextView) itemView.findViewById(ViewIds.filterOption)).setBackgroundColor(itemView.getResources().getColor(R.color.blue));
			}

			((TextView) itemView.findViewById(ViewIds.filterOption)).setTextColor(selected ? Color.WHITE : itemView.getResources().getColor(R.color.darkGrey));
		}
	}

}
