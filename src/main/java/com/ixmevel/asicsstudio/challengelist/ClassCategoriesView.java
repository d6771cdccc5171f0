package com.ixmevel.asicsstudio.challengelist;

import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import io.reactivex.Observable;
import kotlin.Triple;

/**
 * A View for displaying class categories.
 */
public interface ClassCategoriesView {
    /**
     * Get a context that you can use to do things like retrieve values or load views.
     */
    @NotNull
    Context getHostContext();

    /**
     * Show categories.
     * Returns observables for events from carousel cells, featured cells, and category cells.
     */
    Triple<Observable<Integer>, Observable<Integer>, Observable<Integer>> showCategories(@NotNull List<? extends CategoriesModel> models);

    /**
     * Launches the One ASICS promo dialog.
     */
    void showPromoDialog();

    /**
     * Fragment already has getString(int) with this signature, so ClassCategoriesFragment meets
     * this without a body of its own.
     */
    String getString(int id);

    /**
     * Fragment's own startActivity(Intent) satisfies this member as well.
     */
    void startActivity(Intent intent);
}
