/*
 * A function type that maps one T to an R.
 */
package app.function;

public interface Mapper<T, R> {
  R apply(T t);
}
