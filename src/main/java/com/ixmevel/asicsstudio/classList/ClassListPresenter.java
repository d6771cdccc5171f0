package com.ixmevel.asicsstudio.classList;

import android.os.Bundle;

/**
 * Presenter for the class list. The screen forwards its lifecycle callbacks, saved state and
 * filter changes here.
 */
public interface ClassListPresenter {
   void applyFilter(ClassListFilter filter);

   void onDestroy();

   void onPause();

   void onResume();

   void onSaveInstanceState(Bundle outState);

   /**
    * The filter button: opens the filter screen for the classes shown.
    */
   void openFilter();

   void start();
}
