package com.ixmevel.asicsstudio.challengelist;

/**
 * A Presenter for displaying class categories.
 */
public interface ClassCategoriesPresenter {

    /**
     * This should be called once shortly after construction of the presenter.
     */
    void initialize();

    /**
     * This should be called whever the object is destoryed, eg. Activity.onDestroy(), to dispose of
     * any pending work.
     */
    void onDestroy();

    /**
     * This should be called from everwhere that implements the {@link ClassCategoriesFragment#onResume()}.
     */
    void onResume();

    /**
     * This should be called from everywhere that implements {@link ClassCategoriesFragment#onStart()}.
     */
    void onStart();

}
