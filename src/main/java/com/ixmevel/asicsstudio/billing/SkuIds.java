/*
 * Holds the two subscription SKU identifiers as constants, which can be read directly or through
 * the getters on the INSTANCE singleton.
 */
package com.ixmevel.asicsstudio.billing;

public final class SkuIds {
  public static final SkuIds INSTANCE = new SkuIds();

  private SkuIds(){};

  public static final String monthlyNoIncentiveSku = "as.1monthperiod.noincentive.0";
  public static final String annualFreeTrialSku = "as.12monthperiod.freetrialincentive.7";

  public final String getMonthlyNoIncentiveSku() {
    return monthlyNoIncentiveSku;
  }

  public final String getAnnualFreeTrialSku() {
    return annualFreeTrialSku;
  }
}
