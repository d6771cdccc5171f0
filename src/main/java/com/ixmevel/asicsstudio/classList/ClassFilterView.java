/*
 * Contract a class-filter screen implements so a presenter can set its title, subtitle, header
 * image and loading state, launch activities, read strings, close itself, and offer either a list
 * of cells to pick from or a two-button dialog whose buttons run the given callbacks.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Intent;

import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ClassFilterView {
	public void setTitle(int resId);

	public void setLoading(boolean newState);

	public void startActivity(Intent intent);

	public Observable<Integer> selectItems(List<CellModel> cells);

	public String getString(int resId);

	public void dismiss();

	public void showTitle(String text, int colorRes);

	public void showSubtitle(String text, int colorRes);

	public void setHeaderImage(int imageRes);

	public void showDialog(String title, String message, String positiveLabel, Function0<Unit> positiveAction, String negativeLabel, Function0<Unit> negativeAction);
}
