package com.ixmevel.asicsstudio.billing;

/**
 * Product IDs passed unchanged to billing calls; they must match the store's IDs exactly.
 */
public final class SkuIds {
  public static final SkuIds INSTANCE = new SkuIds();

  private SkuIds(){};

  private static String monthlyNoIncentiveSku = "as.1monthperiod.noincentive.0";
  private static String annualFreeTrialSku = "as.12monthperiod.freetrialincentive.7";

  public final String getMonthlyNoIncentiveSku() {
    return monthlyNoIncentiveSku;
  }

  public final String getAnnualFreeTrialSku() {
    return annualFreeTrialSku;
  }
}
