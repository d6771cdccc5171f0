/*
 * Holds one filter section for display: a label and its options, each paired with a selected flag.
 * Equality and hashing are by value over both fields, so two sections with the same label and
 * equal option lists compare equal.
 */
package com.ixmevel.asicsstudio.classList;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FilterSectionModel {
	private final String label;
	private final List<Pair<FilterDisplayable, Boolean>> models;

	public FilterSectionModel(String sectionLabel, List<? extends Pair<? extends FilterDisplayable, Boolean>> sectionModels) {
		Intrinsics.checkParameterIsNotNull(sectionLabel, "sectionLabel");
		Intrinsics.checkParameterIsNotNull(sectionModels, "sectionModels");
		label = sectionLabel;
		// Unchecked cast drops the wildcard; the list is stored as passed, not copied.
		models = (List<Pair<FilterDisplayable, Boolean>>) (List<?>) sectionModels;
	}

	public final String getLabel() {
		return label;
	}

	public final List<Pair<FilterDisplayable, Boolean>> getModels() {
		return models;
	}

	@Override
	public boolean equals(Object others) {
		if (this != others) {
			if (others instanceof FilterSectionModel) {
				FilterSectionModel filterSectionModel = (FilterSectionModel) others;
				if ((Intrinsics.areEqual(label, filterSectionModel.label)) &&
						(Intrinsics.areEqual(models, filterSectionModel.models))) {
					return true;
				}
			}
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		String str = label;
		// Label hash times 31 plus list hash; the null checks never trigger, since the constructor
		// rejects nulls and both fields are final.
		int hashCode = ((str != null) ? str.hashCode() : 0) * 31;
		List<Pair<FilterDisplayable, Boolean>> list = models;
		return hashCode + ((list != null) ? list.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "FilterSectionModel(sectionLabel=" + label + ", sectionModels=" + models + ")";
	}
}
