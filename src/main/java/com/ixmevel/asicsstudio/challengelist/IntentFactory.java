/*
 * Declares what screens need in order to open other screens and to build class list rows, so
 * callers depend on this interface while ActivityIntentFactory supplies the Context-based
 * implementation.
 */
package com.ixmevel.asicsstudio.challengelist;

import android.content.Intent;

import com.ixmevel.asicsstudio.classList.ClassListCellModel;
import com.ixmevel.asicsstudio.classList.ClassListFilter;
import com.ixmevel.asicsstudio.classList.FilterOption;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Workout;

import java.util.List;

public interface IntentFactory {
  Intent mainActivityIntent();

  /**
   * In ActivityIntentFactory, filter may be null and is then left off the Intent.
   */
  Intent classListIntent(FilterOption type, ClassListFilter filter);

  Intent classDetailsIntent(FitnessClass classObj, boolean requireSubscription);

  Intent filterIntent(ClassCategory category, List<FitnessClass> classes, ClassListFilter filter);

  ClassListCellModel classListCellModel(FitnessClass classObj, Workout workout, boolean showLock);

  Intent groupedClassListIntent();

  Intent goalsQuestionnaireIntent();
}
