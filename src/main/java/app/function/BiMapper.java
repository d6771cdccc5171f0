/*
 * A function type that maps a T and a U to an R.
 */
package app.function;

public interface BiMapper<T, U, R> {
  R apply(T t, U u);
}
