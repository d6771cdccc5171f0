/*
 * Static helpers that filter, map, copy, concatenate and null-check collections, each returning a
 * new ArrayList or HashMap instead of changing its argument. A null source gives an empty result
 * rather than an exception. The isEmpty and isNotEmpty overloads apply one rule, null counts as
 * empty, and concatNonEmpty and nullToEmpty build on that rule.
 */
package app.util;

import app.function.BiMapper;
import app.function.Mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectionUtils {
  static {
    // An identity mapper is created here; the instance is not kept.
    new Mapper<Object, Object>() {
      @Override
      public Object apply(Object object) {
        return object;
      }
    };
  }

  public static <T> List<T> filter(Collection<T> items, Mapper<T, Boolean> function) {
    if (items == null) {
      return new ArrayList<>(0);
    }
    final List<T> filtered = new ArrayList<>(items.size());
    for (T t : items) {
      // The Boolean result is unboxed here, so the mapper must not return null for any item.
      if (function.apply(t)) {
        filtered.add(t);
      }
    }
    return filtered;
  }

  public static <T> List<T> replaceOrAppend(Collection<T> collection, T newItem,
      BiMapper<T, T, Boolean> predicate) {
    if (collection == null) {
      return new ArrayList<>(0);
    }
    final List<T> result = new ArrayList<>(collection);
    boolean replaced = false;
    // Every matching element is replaced, not only the first: for [a, b, a] with a predicate
    // matching a, both a positions receive newItem and nothing is appended.
    for (int i = 0; i < result.size(); i++) {
      if (predicate.apply(result.get(i), newItem)) {
        result.set(i, newItem);
        replaced = true;
      }
    }
    if (!replaced) {
      result.add(newItem);
    }
    return result;
  }

  public static <T> List<T> copyList(List<T> list) {
    if (list == null) {
      return new ArrayList<>();
    }

    List<T> snapshot = new CopyOnWriteArrayList<>(list);
    List<T> copy = new ArrayList<>(snapshot.size());
    for (T t : snapshot) {
      copy.add(t);
    }
    return copy;
  }

  @SafeVarargs
  public static <T> List<T> concatNonEmpty(List<T>... lists) {
    if (lists == null || lists.length == 0) {
      return new ArrayList<>();
    }

    List<T> output = new ArrayList<>();
    // Null and empty lists are skipped through isNotEmpty, so concatNonEmpty([1], null, [], [2,
    // 3]) yields [1, 2, 3].
    for (List<T> list : new CopyOnWriteArrayList<>(lists)) {
      if (isNotEmpty(list)) {
        for (T t : new CopyOnWriteArrayList<>(list)) {
          output.add(t);
        }
      }
    }
    return output;
  }

  public static <K, V> Map<K, V> copyMap(Map<K, V> source) {
    if (source == null) {
      return new HashMap<>();
    }

    Map<K, V> synchronizedMap = Collections.synchronizedMap(source);
    Map<K, V> copy = new HashMap<>();
    // The copy is a plain HashMap, so any ordering of the source map is not kept.
    copy.putAll(synchronizedMap);
    return copy;
  }

  public static <T> boolean isEmpty(Collection<T> collection) {
    return collection == null || collection.isEmpty();
  }

  public static <T> boolean isEmpty(T[] array) {
    return array == null || array.length == 0;
  }

  public static <T, R> List<R> map(Collection<T> collection, Mapper<T, R> function) {
    if (collection == null) {
      return new ArrayList<>(0);
    }
    final List<R> mapped = new ArrayList<>(collection.size());
    for (T t : collection) {
      mapped.add(function.apply(t));
    }
    return mapped;
  }

  public static <T> List<T> nullToEmpty(List<T> list) {
    // An empty list is also swapped for a fresh ArrayList, so the caller gets its own list back
    // only when it has at least one element.
    return isEmpty(list) ? new ArrayList<>() : list;
  }

  public static <T> boolean isNotEmpty(Collection<T> collection) {
    return !isEmpty(collection);
  }

  public static <T> boolean isNotEmpty(T[] array) {
    return !isEmpty(array);
  }

  public static <T> List<T> unmodifiableNonNull(List<T> list) {
    // A non-empty argument is wrapped, not copied, so later changes to it show through the
    // read-only view.
    return Collections.unmodifiableList(nullToEmpty(list));
  }
}
