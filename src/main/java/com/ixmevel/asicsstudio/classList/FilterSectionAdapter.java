/*
 * Lists filter sections, each a label above a wrapping grid of option chips served by its own
 * FilterOptionAdapter. Each section's chip clicks are piped into this adapter's single subject, so
 * a caller subscribes once and gets (section, option) index pairs from all sections. A divider
 * follows every section but the last.
 */
package com.ixmevel.asicsstudio.classList;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import io.reactivex.subjects.PublishSubject;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FilterSectionAdapter extends RecyclerView.Adapter<FilterSectionAdapter.SectionViewHolder> {
	private final List<FilterSectionModel> models;
	/**
	 * Merges clicks from all sections; it is exposed through getSelectionSubject and fed by each
	 * bound option adapter.
	 */
	private final PublishSubject<Pair<Integer, Integer>> selectionSubject;

	public FilterSectionAdapter(List<FilterSectionModel> sectionModels) {
		super();

		Intrinsics.checkParameterIsNotNull(sectionModels, "models");
		models = sectionModels;

		PublishSubject<Pair<Integer, Integer>> create = PublishSubject.create();
		Intrinsics.checkExpressionValueIsNotNull(create, "PublishSubject.create()");
		selectionSubject = create;
	}

	public final PublishSubject<Pair<Integer, Integer>> getSelectionSubject() {
		return selectionSubject;
	}

	@Override
	public void onBindViewHolder(FilterSectionAdapter.SectionViewHolder sectionViewHolder, int position) {
		Intrinsics.checkParameterIsNotNull(sectionViewHolder, "holder");
		sectionViewHolder.bindSection((models.get(position)));
	}

	@Override
	public int getItemCount() {
		return models.size();
	}

	@Override
	public FilterSectionAdapter.SectionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		return new SectionViewHolder(UiExtensionsKt.inflate(parent, R.layout.cell_filter_section));
	}

	public final class SectionViewHolder extends RecyclerView.ViewHolder {
		public SectionViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkParameterIsNotNull(itemView, "itemView");
		}

		public final void bindSection(FilterSectionModel model) {
			Intrinsics.checkParameterIsNotNull(model, "model");

			AppCompatTextView filterSectionLabel = (AppCompatTextView) itemView.findViewById(ViewIds.filterSectionLabel);
			Intrinsics.checkExpressionValueIsNotNull(filterSectionLabel, "filterSectionLabel");
			filterSectionLabel.setText(model.getLabel());

			// Chips flow left to right onto new lines.
			FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(itemView.getContext(), FlexDirection.ROW, FlexWrap.WRAP);
			RecyclerView recyc = (RecyclerView) itemView.findViewById(ViewIds.filterSectionRecyclerView);
			Intrinsics.checkExpressionValueIsNotNull(recyc, "filterSectionRecyclerView");
			recyc.setLayoutManager(layoutManager);

			// A new option adapter is built on every bind and tagged with this holder's current
			// position as the section index, so its clicks report which section they came from.
			FilterOptionAdapter optionAdapter = new FilterOptionAdapter(getLayoutPosition(), model.getModels());
			RecyclerView recyclerView = (RecyclerView) itemView.findViewById(ViewIds.filterSectionRecyclerView);
			Intrinsics.checkExpressionValueIsNotNull(recyclerView, "filterSectionRecyclerView");
			recyclerView.setAdapter(optionAdapter);

			RecyclerView recyclerView2 = (RecyclerView) itemView.findViewById(ViewIds.filterSectionRecyclerView);
			Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "filterSectionRecyclerView");
			UiExtensionsKt.removeAllItemDecorations(recyclerView2);

			View divider = itemView.findViewById(ViewIds.divider);
			Intrinsics.checkExpressionValueIsNotNull(divider, "divider");
			// Only the last section hides its divider; with three sections, position 2 equals size
			// - 1 and gets INVISIBLE, which keeps its space in the layout, unlike GONE.
			divider.setVisibility(getLayoutPosition() == FilterSectionAdapter.this.models.size() - 1 ? View.INVISIBLE : View.VISIBLE);

			// The section subject subscribes as an observer of the option subject, so each
			// (section, option) pair the option adapter emits is passed on.
			optionAdapter.getSelectionSubject().subscribe(selectionSubject);
		}
	}
}
