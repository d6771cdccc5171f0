/*
 * Shows the paywall screen and hands every decision to PaywallPresenter. onCreate reads the hard
 * paywall flag, builds the presenter, inflates the layout and asks the presenter to load product
 * details; onStart also forwards to it. Clicks on the monthly, yearly and close views go to the
 * presenter, which calls back through the PaywallView methods to fill in plan texts and terms,
 * show dialogs or finish the screen. Views are fetched through a small cache keyed by id.
 */
package com.ixmevel.asicsstudio.paywall;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.billing.BillingManager;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.util.AlertDialogHelper;
import com.ixmevel.asicsstudio.util.CustomImageButton;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Activity representing the paywall.
 */
public final class PaywallActivity extends AppCompatActivity implements PaywallView {
    /**
     * Set in onCreate and read through getPresenter, which throws if it is still null.
     */
    public PaywallPresenter presenter;
    /**
     * Map from view id to View, created on first use and filled by findViewCached.
     */
    private HashMap viewCache;

    /**
     * The layout must be set before the listeners are attached; otherwise findViewCached returns
     * null and setOnClickListener throws on the null view.
     */
    private void setupViews() {
        setContentView(R.layout.activity_paywall);
        ((ConstraintLayout)findViewCached(ViewIds.monthly)).setOnClickListener(new View.OnClickListener(){
            public final void onClick(View it) {
                // Fetches the presenter at click time, so the listener works as long as onCreate
                // has assigned the presenter first.
                getPresenter().subscribeMonthly();
            }
        });
        ((ConstraintLayout)findViewCached(ViewIds.yearly)).setOnClickListener(new View.OnClickListener(){
            public final void onClick(View it) {
                getPresenter().subscribeYearly();
            }
        });
        ((CustomImageButton)findViewCached(ViewIds.closeButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                getPresenter().dismiss();
            }
        });
    }

    @Override
    public void showMonthlyPlan(String title, String price, String billingInfo, String banner) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(price, "price");
        Intrinsics.checkParameterIsNotNull(billingInfo, "billingInfo");
        Intrinsics.checkParameterIsNotNull(banner, "banner");
        // Each view is checked for null, so a layout that lacks one of these ids throws instead of
        // silently skipping the text.
        AppCompatTextView monthlyTitle = (AppCompatTextView)findViewCached(ViewIds.monthlyTitle);
        Intrinsics.checkExpressionValueIsNotNull(monthlyTitle, "monthlyTitle");
        monthlyTitle.setText((CharSequence)title);
        AppCompatTextView monthlyPrice = (AppCompatTextView)findViewCached(ViewIds.monthlyPrice);
        Intrinsics.checkExpressionValueIsNotNull(monthlyPrice, "monthlyPrice");
        monthlyPrice.setText((CharSequence)price);
        AppCompatTextView monthlyBillingInfo = (AppCompatTextView)findViewCached(ViewIds.monthlyBillingInfo);
        Intrinsics.checkExpressionValueIsNotNull(monthlyBillingInfo, "monthlyBillingInfo");
        monthlyBillingInfo.setText((CharSequence)billingInfo);
        AppCompatTextView monthlyBanner = (AppCompatTextView)findViewCached(ViewIds.monthlyBanner);
        Intrinsics.checkExpressionValueIsNotNull(monthlyBanner, "monthlyBanner");
        monthlyBanner.setText((CharSequence)banner);
    }

    @Override
    public void showYearlyPlan(String discount, String title, String price, String billingInfo, String banner) {
        Intrinsics.checkParameterIsNotNull(discount, "discount");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(price, "price");
        Intrinsics.checkParameterIsNotNull(billingInfo, "billingInfo");
        Intrinsics.checkParameterIsNotNull(banner, "banner");
        // The discount string goes into the savings banner, which is separate from the yearly
        // banner set last.
        AppCompatTextView yearlySavingsBanner = (AppCompatTextView)findViewCached(ViewIds.yearlySavingsBanner);
        Intrinsics.checkExpressionValueIsNotNull(yearlySavingsBanner, "yearlySavingsBanner");
        yearlySavingsBanner.setText((CharSequence)discount);
        AppCompatTextView yearlyTitle = (AppCompatTextView)findViewCached(ViewIds.yearlyTitle);
        Intrinsics.checkExpressionValueIsNotNull(yearlyTitle, "yearlyTitle");
        yearlyTitle.setText((CharSequence)title);
        AppCompatTextView yearlyPrice = (AppCompatTextView)findViewCached(ViewIds.yearlyPrice);
        Intrinsics.checkExpressionValueIsNotNull(yearlyPrice, "yearlyPrice");
        yearlyPrice.setText((CharSequence)price);
        AppCompatTextView yearlyBillingInfo = (AppCompatTextView)findViewCached(ViewIds.yearlyBillingInfo);
        Intrinsics.checkExpressionValueIsNotNull(yearlyBillingInfo, "yearlyBillingInfo");
        yearlyBillingInfo.setText((CharSequence)billingInfo);
        AppCompatTextView yearlyBanner = (AppCompatTextView)findViewCached(ViewIds.yearlyBanner);
        Intrinsics.checkExpressionValueIsNotNull(yearlyBanner, "yearlyBanner");
        yearlyBanner.setText((CharSequence)banner);
    }

    @Override
    public void showDialog(String title, String message, String okTitle, Function0<Unit> onOk, String cancelTitle, Function0<Unit> onCancel) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(okTitle, "okTitle");
        // onOk, cancelTitle and onCancel are passed to the helper without a null check, so callers
        // may supply null for them.
        AlertDialogHelper.INSTANCE.show(this, title, message, okTitle, onOk, cancelTitle, onCancel);
    }

    @Override
    public void showTerms(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        AppCompatTextView paywallSubscriptionTerms = (AppCompatTextView)findViewCached(ViewIds.paywallSubscriptionTerms);
        Intrinsics.checkExpressionValueIsNotNull(paywallSubscriptionTerms, "paywallSubscriptionTerms");
        paywallSubscriptionTerms.setText((CharSequence)text);
    }

    @Override
    public void dismiss() {
        // Closes the paywall by finishing this activity.
        finish();
    }

    /**
     * Calls findViewById only on the first request for an id. A null result is stored too, but
     * because get then returns null, the lookup simply repeats on the next call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            viewCache = new HashMap();
        }
        View cacheView = (View)viewCache.get(viewId);
        if (cacheView == null) {
            // Example: the first call for monthlyTitle searches the view tree and stores the
            // result, and later calls return the stored view.
            cacheView = (View)findViewById(viewId);
            viewCache.put(viewId, cacheView);
        }
        return cacheView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This copies the IS_HARD_PAYWALL extra, which defaults to false when the intent lacks it.
        boolean isHardPaywall = true;
        if (getIntent().getBooleanExtra("IS_HARD_PAYWALL", false) != true) {
            isHardPaywall = false;
        }
        // The presenter gets this activity as its view, plus the analytics, preferences and
        // billing instances obtained from this context.
        presenter = new PaywallPresenter(this, isHardPaywall, AnalyticsManagerFactory.Companion.getInstance(this), UserPreferences.Companion.getInstance(this), BillingManager.Companion.getInstance(this));
        // The layout and listeners come before loadSkuDetails so that any text the presenter
        // pushes lands on inflated views.
        setupViews();
        PaywallPresenter paywallPresenter = this.presenter;
        if (paywallPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw (RuntimeException) null;
        }
        paywallPresenter.loadSkuDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PaywallPresenter paywallPresenter = this.presenter;
        if (paywallPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw (RuntimeException) null;
        }
        // Runs on every start, including returns from the background, not only on first launch.
        paywallPresenter.onStart();
    }

    public final PaywallPresenter getPresenter() {
        PaywallPresenter paywallPresenter = this.presenter;
        if (paywallPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw (RuntimeException) null;
        }
        return paywallPresenter;
    }
}
