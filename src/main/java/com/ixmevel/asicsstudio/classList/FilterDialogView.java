/*
 * Contract for the filter dialog: showing sections and emitting picked (section, option) index
 * pairs, toggling one chip's selection, enabling Apply, showing messages, and closing with or
 * without a result intent.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Intent;

import java.util.List;

import io.reactivex.Observable;
import kotlin.Pair;

public interface FilterDialogView {
	public void setSelection(int sectionPosition, int position, boolean selected);

	public Observable<Pair<Integer, Integer>> pickFilters(List<FilterSectionModel> models);

	public void dismiss();

	public void startActivityForResult(Intent intent, int requestCode);

	public void closeWithResult(Intent intent, int resultCode);

	public String getString(int resId);

	public void showMessage(String message);

	public void setApplyEnabled(boolean enabled);
}
