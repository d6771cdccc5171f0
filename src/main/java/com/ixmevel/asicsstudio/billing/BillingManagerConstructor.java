/*
 * A Kotlin function reference that builds a BillingManager from a Context;
 * BillingManager.Companion passes it to LazyValue. invoke casts its single argument to Context and
 * calls the marker constructor. The name, owner and signature describe BillingManager's
 * constructor to Kotlin reflection.
 */
package com.ixmevel.asicsstudio.billing;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class BillingManagerConstructor extends FunctionReference implements
    Function1 {
  public static final BillingManagerConstructor INSTANCE = new BillingManagerConstructor();

  BillingManagerConstructor() {
    // Arity 1, matching the single Context argument.
    super(1);
  }

  @Override
  public final BillingManager invoke(Object p1) {
    return new BillingManager((Context) p1, null);
  }

  @Override
  public final String getName() {
    return "<init>";
  }

  @Override
  public final KDeclarationContainer getOwner() {
    return Reflection.getOrCreateKotlinClass(BillingManager.class);
  }

  @Override
  public final String getSignature() {
    return "<init>(Landroid/content/Context;)V";
  }
}
