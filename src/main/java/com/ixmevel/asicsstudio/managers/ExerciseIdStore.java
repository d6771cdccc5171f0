package com.ixmevel.asicsstudio.managers;

import java.util.List;

/**
 * Holds a list of integer exercise ids along with a readiness flag.
 */
public interface ExerciseIdStore {
    void setIds(List<Integer> value);

    boolean isReady();

    List<Integer> getIds();
}
