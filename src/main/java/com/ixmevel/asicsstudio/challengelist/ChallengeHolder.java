/*
 * Holds a single Challenge, built when the class is first initialized, and hands out that same
 * instance through the static companion field.
 */
package com.ixmevel.asicsstudio.challengelist;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Provides the challenge.
 */
public final class ChallengeHolder {
  /**
   * Twenty-two class ids in a fixed order; because Challenge equality follows list order,
   * reordering them gives a different challenge.
   */
  private static final Challenge challenge = new Challenge(CollectionsKt.listOf(new Integer[]{Integer.valueOf(586), Integer.valueOf(587), Integer.valueOf(593), Integer.valueOf(595), Integer.valueOf(594), Integer.valueOf(596), Integer.valueOf(597), Integer.valueOf(598), Integer.valueOf(599), Integer.valueOf(601), Integer.valueOf(602), Integer.valueOf(603), Integer.valueOf(604), Integer.valueOf(605), Integer.valueOf(606), Integer.valueOf(607), Integer.valueOf(608), Integer.valueOf(609), Integer.valueOf(610), Integer.valueOf(611), Integer.valueOf(612), Integer.valueOf(613)}));
  public static final Companion companion = new Companion((DefaultConstructorMarker)null);

  public static final class Companion {
    /**
     * Returns the shared instance every time, so all callers see the same Challenge object.
     */
    public final Challenge getChallenge() {
      return ChallengeHolder.challenge;
    }

    private Companion() {
    }

    /**
     * The marker argument is ignored. It only gives this public constructor a different signature
     * from the private one.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
