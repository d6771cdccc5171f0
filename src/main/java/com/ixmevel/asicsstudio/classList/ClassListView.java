/*
 * Screen contract for the class list: launching activities with or without a request code, showing
 * a header tied to an event, offering cells for selection, loading state and strings.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Intent;

import java.util.List;

import io.reactivex.Observable;

public interface ClassListView {
	void startActivity(Intent intent);
	void startActivityForResult(Intent intent, int requestCode);
	void showHeader(String title, ClassListEvent event);
	Observable<Integer> selectItems(List<CellModel> items);

	void setLoading(boolean loading);

	String getString(int resId);
}
