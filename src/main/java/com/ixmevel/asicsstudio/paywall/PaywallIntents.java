/*
 * Builds intents that open either the promotional paywall or the standard paywall from the given
 * context, attaching the promotion or the hard paywall flag as an extra.
 */
package com.ixmevel.asicsstudio.paywall;

import android.content.Context;
import android.content.Intent;

import com.ixmevel.asicsstudio.managers.ExerciseInfo;

import kotlin.jvm.internal.Intrinsics;

public final class PaywallIntents {
    private final Context context;

    public PaywallIntents(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public final Intent promotionIntent(ExerciseInfo promotion) {
        Intrinsics.checkParameterIsNotNull(promotion, "promotion");
        Intent intent = new Intent(this.context, PromotionalPaywallActivity.class);
        intent.putExtra("EXTRA_PROMOTION", promotion);
        return intent;
    }

    public final Intent hardPaywallIntent(boolean isHardPaywall) {
        Intent intent = new Intent(this.context, PaywallActivity.class);
        // This key must match the one PaywallActivity reads, which defaults to false when the
        // extra is absent.
        intent.putExtra("IS_HARD_PAYWALL", isHardPaywall);
        return intent;
    }
}
