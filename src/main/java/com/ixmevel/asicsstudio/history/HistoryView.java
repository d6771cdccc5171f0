/*
 * Calls a presenter makes on the history screen. showWorkouts hands back the shown list's click
 * stream.
 */
package com.ixmevel.asicsstudio.history;

import android.content.Intent;

import com.ixmevel.asicsstudio.classList.CellModel;

import io.reactivex.Observable;

import java.util.List;

public interface HistoryView {
    void showName(String name);

    Observable<Integer> showWorkouts(List<CellModel> models);

    void startActivity(Intent intent);

    void openSettings();
}
