package com.ixmevel.asicsstudio;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Computes the value once, on the first getInstance call. The parameter of later calls is ignored.
 */
public class LazyValue<T, P> {
    private Function1<? super P, ? extends T> creator;
    private volatile T value;

    /**
     * @param creator The function used to create the value of type [T]
     */
    public LazyValue(Function1<? super P, ? extends T> creator) {
        Intrinsics.checkParameterIsNotNull(creator, "creator");
        this.creator = creator;
    }

    /**
     * The synchronized value getter
     */
    public final T getInstance(final P parameter) {
        // Double-checked locking. The volatile field makes this unlocked read see a fully built
        // value.
        T result = value;
        if (result != null) {
            return result;
        }
        synchronized(this) {
            T result1 = value;
            if (result1 == null) {
                Function1<? super P, ? extends T> localCreator = creator;
                if (localCreator == null) Intrinsics.throwNpe();
                result1 = localCreator.invoke(parameter);
                value = result1;
                // The creator is dropped so it can be collected. If it returned null, the next
                // call throws, since no creator is left.
                creator = null;
            }
            return result1;
        }
    }
}
