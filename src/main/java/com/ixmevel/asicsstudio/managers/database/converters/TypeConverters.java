/*
 * Gives Room pairs of conversions between model values and column primitives, one to-method and
 * one from-method for each type. Every method that takes an object checks it and throws on null.
 * Some enums are stored by ordinal, which ties stored numbers to the order the constants are
 * declared in. Others are stored by a number the enum reports through getValue, getCode or
 * getIndex.
 */
package com.ixmevel.asicsstudio.managers.database.converters;

import android.net.Uri;

import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ClassType;
import com.ixmevel.asicsstudio.model.Equipment;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseLevel;
import com.ixmevel.asicsstudio.model.Goal;
import com.ixmevel.asicsstudio.model.ContentStatus;

import java.util.Date;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

/**
 * Converts complex types (eg enums) to primitive types and back.
 */
public final class TypeConverters {
  public final String uriToString(Uri value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    String s = value.toString();
    Intrinsics.checkExpressionValueIsNotNull(s, "value.toString()");
    return s;
  }

  public final Uri stringToUri(String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    Uri uri = Uri.parse(value);
    Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(value)");
    return uri;
  }

  public final int categoryToInt(ClassCategory value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    // Because this stores the ordinal, inserting or reordering ClassCategory constants changes
    // which category an already stored number reads back as.
    return value.ordinal();
  }

  public final ClassCategory intToCategory(int value) {
    // A number outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
    return ClassCategory.values()[value];
  }

  public final int levelToInt(ExerciseLevel value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    return value.ordinal();
  }

  public final ExerciseLevel intToLevel(int value) {
    return ExerciseLevel.values()[value];
  }

  public final int typeToInt(ClassType value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    return value.getValue();
  }

  public final ClassType intToClassType(int value) {
    return ClassType.values()[value];
  }

  public final int equipmentToInt(Equipment value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    return value.ordinal();
  }

  public final Equipment intToEquipment(int value) {
    return Equipment.values()[value];
  }

  public final int exerciseToInt(Exercise value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    return value.getValue();
  }

  public final Exercise intToExercise(int value) {
    return Exercise.Companion.fromValue(value);
  }

  public final int goalToInt(Goal value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    return value.ordinal();
  }

  /**
   * Returns the constant whose index matches, or null if there is none.
   */
  public final Goal intToGoal(int value) {
    // Linear search that compares value with each constant's getIndex(); the first match in
    // declaration order wins.
    Goal[] values = Goal.values();
    int length = values.length;

    for (int i = 0; i < length; ++i) {
      Goal type = values[i];
      if (value == type.getIndex()) {
        return type;
      }
    }

    return null;
  }

  public final int statusToInt(ContentStatus value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    return value.getCode();
  }

  public final ContentStatus intToStatus(int value) {
    return ContentStatus.values()[value];
  }

  /**
   * Stores a date as seconds since the epoch.
   */
  public final double dateToDouble(Date value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    // Milliseconds become fractional seconds: a Date 1,500 ms after the epoch is stored as 1.5.
    return (double)value.getTime() / 1000.0D;
  }

  public final Date doubleToDate(double value) {
    // The cast to long drops the fraction: 1.2345 seconds gives 1234.5, which becomes 1234 ms.
    return new Date((long)(value * 1000.0D));
  }

  public final String uuidToString(UUID value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    String s = value.toString();
    Intrinsics.checkExpressionValueIsNotNull(s, "value.toString()");
    return s;
  }

  public final UUID stringToUuid(String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    // A string that is not in UUID form makes UUID.fromString throw IllegalArgumentException.
    UUID uuid = UUID.fromString(value);
    Intrinsics.checkExpressionValueIsNotNull(uuid, "UUID.fromString(value)");
    return uuid;
  }
}
