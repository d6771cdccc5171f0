package com.ixmevel.asicsstudio.managers;

import java.util.List;

/**
 * Holds the chosen fitness goal ids, and whether a subscription is active.
 */
public interface ExerciseIdStore {
    void setIds(List<Integer> value);

    boolean isReady();

    List<Integer> getIds();
}
