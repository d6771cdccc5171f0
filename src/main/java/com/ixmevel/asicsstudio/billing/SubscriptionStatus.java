/*
 * Lists the subscription states used in web API responses; getValue gives each state's name, and
 * isActive is false only for INACTIVE.
 */
package com.ixmevel.asicsstudio.billing;

public enum SubscriptionStatus {
  INACTIVE("INACTIVE"),
  ACTIVE_WITH_TRIAL("ACTIVE_WITH_TRIAL"),
  ACTIVE_NO_TRIAL("ACTIVE_NO_TRIAL");

  private final String value;

  private SubscriptionStatus(String value) {
    this.value = value;
  }

  public final String getValue() {
    return this.value;
  }

  public final boolean isActive() {
    return this != INACTIVE;
  }
}
