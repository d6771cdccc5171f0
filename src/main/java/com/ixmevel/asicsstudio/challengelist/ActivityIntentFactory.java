/*
 * Builds the Intents that open the app's screens, and the ClassListCellModel that a class list row
 * displays, all from one Context given at construction. Each intent method names its target
 * activity and attaches extras under fixed string keys that the receiving screen reads back. The
 * cell-model method instead reads string, color and font resources through the same Context. No
 * method keeps state between calls, so they can be called in any order.
 */
package com.ixmevel.asicsstudio.challengelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.ixmevel.asicsstudio.MainActivity;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.classDetails.ClassDetailsActivity;
import com.ixmevel.asicsstudio.classList.ClassListActivity;
import com.ixmevel.asicsstudio.classList.ClassListCellModel;
import com.ixmevel.asicsstudio.classList.ClassListFilter;
import com.ixmevel.asicsstudio.classList.ClassSortOrder;
import com.ixmevel.asicsstudio.classList.FilterActivity;
import com.ixmevel.asicsstudio.classList.FilterOption;
import com.ixmevel.asicsstudio.classList.GroupedClassListActivity;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ExerciseLevel;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Instructor;
import com.ixmevel.asicsstudio.model.Workout;
import com.ixmevel.asicsstudio.onboarding.GoalsContext;
import com.ixmevel.asicsstudio.onboarding.GoalsQuestionnaireActivity;
import com.ixmevel.asicsstudio.util.TypefaceSpan;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityIntentFactory implements IntentFactory {
  /**
   * Every Intent component and every resource lookup in classListCellModel uses this one Context.
   */
  private final Context context;

  @Override
  public Intent mainActivityIntent() {
    Intent intent = new Intent(this.context, MainActivity.class);
    return intent;
  }

  @Override
  public Intent classListIntent(FilterOption type, ClassListFilter filter) {
    Intrinsics.checkParameterIsNotNull(type, "type");
    Intent intent = new Intent(this.context, ClassListActivity.class);
    intent.putExtra("EXTRA_CLASS_LIST_TYPE", type);
    // When filter is null the EXTRA_FILTER key is left out entirely rather than stored as null, so
    // the receiving screen finds no filter key.
    if (filter != null) {
      intent.putExtra("EXTRA_FILTER", filter);
    }

    return intent;
  }

  @Override
  public Intent classDetailsIntent(FitnessClass classObj, boolean requireSubscription) {
    Intrinsics.checkParameterIsNotNull(classObj, "classObj");
    Intent intent = new Intent(this.context, ClassDetailsActivity.class);
    intent.putExtra("EXTRA_CLASS", classObj);
    intent.putExtra("EXTRA_REQUIRE_SUBSCRIPTION", requireSubscription);
    return intent;
  }

  @Override
  public Intent filterIntent(ClassCategory category, List<FitnessClass> classes, ClassListFilter filter) {
    Intrinsics.checkParameterIsNotNull(category, "category");
    Intrinsics.checkParameterIsNotNull(classes, "classes");
    Intrinsics.checkParameterIsNotNull(filter, "filter");
    Intent intent = new Intent(this.context, FilterActivity.class);
    intent.putExtra("EXTRA_CATEGORY", category);
    // putParcelableArrayListExtra only accepts an ArrayList, so the incoming List is copied into
    // one; adding to or removing from the caller's list afterwards does not change the extra.
    intent.putParcelableArrayListExtra("EXTRA_CLASSES", new ArrayList<>(classes));
    intent.putExtra("EXTRA_FILTER", filter);
    return intent;
  }

  @Override
  public ClassListCellModel classListCellModel(FitnessClass classObj, Workout workout, boolean showLock) {
    Intrinsics.checkParameterIsNotNull(classObj, "classObj");
    String durationText = this.context.getString(R.string.xMin);
    Intrinsics.checkExpressionValueIsNotNull(durationText, "context.getString(R.string.xMin)");
    // The cast happens before the division, so this is integer division that drops the remainder:
    // a total of 1830 gives "30", and anything under 60 gives "0".
    String duration = String.valueOf((int)classObj.getTotalDuration() / 60);
    durationText = String.format(durationText, Arrays.copyOf(new Object[]{duration}, 1));
    Intrinsics.checkExpressionValueIsNotNull(durationText, "java.lang.String.format(format, *args)");
    CharSequence levelText = this.context.getString(classObj.getLevel().getDisplayNameResId());
    Intrinsics.checkExpressionValueIsNotNull(levelText, "context.getString(classObj.level.displayNameResId)");
    // The label is "<durationText> - <levelText>"; the separator is three characters long, and the
    // span offsets below depend on that.
    CharSequence label = (CharSequence)String.format("%s - %s", Arrays.copyOf(new Object[]{durationText, levelText}, 2));
    Intrinsics.checkExpressionValueIsNotNull(label, "java.lang.String.format(format, *args)");
    SpannableString spannedLabel = new SpannableString(label);
    // The level part after "<duration> - " gets its own color and font
    int colorId = this.context.getResources().getColor(classObj.getLevel() == ExerciseLevel.ALL_LEVELS ? R.color.lightBlue : R.color.coral, this.context.getTheme());
    // The span starts at durationText.length() + 3 to skip the " - " separator: with a 6-character
    // duration text, coloring starts at index 9 and runs to the end of the label. ALL_LEVELS gets
    // lightBlue and every other level gets coral; changing the separator in the format string
    // means changing this offset too.
    spannedLabel.setSpan(new ForegroundColorSpan(colorId), durationText.length() + 3, spannedLabel.length(), 0);
    Typeface font = UiExtensionsKt.getFont(this.context, R.font.graphik_semibold);
    // The semibold font covers the same range as the color, so the whole level text changes
    // together.
    spannedLabel.setSpan(new TypefaceSpan(font), durationText.length() + 3, spannedLabel.length(), 0);
    String name = classObj.getName();
    String bodyGroupsLabel = classObj.getBodyGroupsLabel(this.context);
    Instructor instructor = classObj.getInstructor();
    // A class with no instructor ends this method with a NullPointerException; a cell model is
    // only built when an instructor, and so a photo URI, is present.
    if (instructor == null) {
      Intrinsics.throwNpe();
    }
    Uri smallImageUrl = instructor.getPhotoUri();
    // workout and showLock are passed through unchanged and workout is not null-checked here; only
    // classObj supplies the text and the image.
    return new ClassListCellModel(workout, name, bodyGroupsLabel, spannedLabel, smallImageUrl, showLock);
  }

  @Override
  public Intent groupedClassListIntent() {
    Intent intent = new Intent(this.context, GroupedClassListActivity.class);
    // The grouped list always opens with RECOMMENDED_FOR_YOU; this method offers no way to choose
    // another order.
    intent.putExtra("EXTRA_GROUPED_CLASS_LIST_TYPE", ClassSortOrder.RECOMMENDED_FOR_YOU);
    return intent;
  }

  @Override
  public Intent goalsQuestionnaireIntent() {
    Intent intent = new Intent(this.context, GoalsQuestionnaireActivity.class);
    // The questionnaire is always opened with the RECOMMENDEDFORYOU context.
    intent.putExtra("EXTRA_GOALS_QUESTIONNAIRE_CONTEXT", GoalsContext.RECOMMENDEDFORYOU);
    return intent;
  }

  /**
   * A null context is rejected here; the factory then keeps the same Context for its whole life.
   */
  public ActivityIntentFactory(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    this.context = context;
  }
}
