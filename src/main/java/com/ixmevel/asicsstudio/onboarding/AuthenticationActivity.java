/*
 * Runs the sign-in screen that hands authentication to an external auth client and routes whatever
 * comes back to the presenter. onCreate builds the presenter from shared managers, inflates the
 * layout and calls start(). The presenter then drives the screen through the AuthFlowView
 * callbacks, which forward to AuthClient. onStart turns intent extras into presenter calls
 * (handleIntent, submitCredentials, handleError), and dismiss or goToSignup leave the screen.
 * Every lifecycle method after onCreate depends on presenter already being set; otherwise the
 * Kotlin uninitialized-property exception is thrown.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvedex.id.AuthClient;
import com.telvedex.id.AuthClientState;
import com.ixmevel.asicsstudio.LandingActivity;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.AuthManager;
import com.ixmevel.asicsstudio.managers.BlurManager;
import com.ixmevel.asicsstudio.managers.PromotionManager;
import com.ixmevel.asicsstudio.managers.GoalSyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.paywall.PaywallIntents;
import com.ixmevel.asicsstudio.util.AlertDialogHelper;
import com.ixmevel.asicsstudio.util.TimeFormatter;

import java.util.HashMap;

import jp.wasabeef.blurry.Blurry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AuthenticationActivity extends AppCompatActivity implements AuthFlowView {
    /**
     * Assigned in onCreate. It stays null before that, which is why each later access checks it
     * first.
     */
    public OnboardingPresenter presenter;

    /**
     * Both buttons of the shared layout are hidden here, so only the progress bar and blur overlay
     * are shown. This must run after setContentView and before any getView call, because getView
     * caches lookups and never refreshes them.
     */
    private final void setupViews() {
        setContentView(R.layout.activity_signup);
        Button topButtonView = (Button) getView(ViewIds.topButton);
        Intrinsics.checkExpressionValueIsNotNull(topButtonView, "topButton");
        topButtonView.setVisibility(View.GONE);
        Button bottomButtonView = (Button) getView(ViewIds.bottomButton);
        Intrinsics.checkExpressionValueIsNotNull(bottomButtonView, "bottomButton");
        bottomButtonView.setVisibility(View.GONE);
        ImageView blurView = (AppCompatImageView) getView(ViewIds.blurView);
        Intrinsics.checkExpressionValueIsNotNull(blurView, "blurView");
        final AuthenticationActivity activity = this;
        // The blurred backdrop can only be captured once the layout has been measured.
        blurView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ImageView blurImage = (AppCompatImageView) getView(ViewIds.blurView);
                Intrinsics.checkExpressionValueIsNotNull(blurImage, "blurView");
                // Removing the listener first makes the capture run once, on the first pre-draw,
                // rather than on every frame.
                blurImage.getViewTreeObserver().removeOnPreDrawListener(this);
                Blurry.Composer blurBuilder = Blurry.with(activity);
                blurBuilder.radius(15);
                blurBuilder.sampling(8);
                // Alpha 100 of 255 lays a translucent white tint over the blurred capture of
                // contentView.
                blurBuilder.color(Color.argb(100, 255, 255, 255));
                blurBuilder.capture((ConstraintLayout) getView(ViewIds.contentView))
                        .into((AppCompatImageView) getView(ViewIds.blurView));
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    @Override
    public AuthClientState attachAuthDelegate(AuthDelegate delegate) {
        Intrinsics.checkParameterIsNotNull(delegate, "delegate");
        AuthClient client = delegate.getAuthClient();
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        // The auth config is rebuilt from the activity's current intent each time a delegate is
        // attached.
        return client.attach(this, delegate.buildAuthConfig(intent));
    }

    @Override
    public AuthClientState replaceAuthDelegate(AuthDelegate delegate, AuthClientState state) {
        Intrinsics.checkParameterIsNotNull(delegate, "delegate");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // Unlike attachAuthDelegate, no config is built here; the client resumes from the given
        // saved state.
        return delegate.getAuthClient().reattach(this, state);
    }

    @Override
    public void showAuthState(AuthClient client) {
        Intrinsics.checkParameterIsNotNull(client, "client");
        client.authenticate(this);
    }

    @Override
    public void showLogin(AuthClient client, String email) {
        Intrinsics.checkParameterIsNotNull(client, "client");
        client.login(this, email);
    }

    @Override
    public void setLoading(boolean loading) {
        // The bar gets elevation 24 and the blur 23, so the bar draws above the blur and the blur
        // above the other content. When showing, elevations are raised before the fade-in starts.
        if (loading) {
            ProgressBar bar = (ProgressBar) getView(ViewIds.progressBar);
            Intrinsics.checkExpressionValueIsNotNull(bar, "progressBar");
            bar.setElevation(24.0F);
            ImageView blurView = (AppCompatImageView) getView(ViewIds.blurView);
            Intrinsics.checkExpressionValueIsNotNull(blurView, "blurView");
            blurView.setElevation(23.0F);
            ((ProgressBar) getView(ViewIds.progressBar)).animate().alpha(1.0F);
            ((AppCompatImageView) getView(ViewIds.blurView)).animate().alpha(1.0F);
        } else {
            ((ProgressBar) getView(ViewIds.progressBar)).animate().alpha(0.0F);
            ((AppCompatImageView) getView(ViewIds.blurView)).animate().alpha(0.0F);
            // The fade-out animations run asynchronously, so elevations drop to 0 as soon as the
            // fades start, not when they finish.
            ProgressBar bar = (ProgressBar) getView(ViewIds.progressBar);
            Intrinsics.checkExpressionValueIsNotNull(bar, "progressBar");
            bar.setElevation(0.0F);
            ImageView blurView = (AppCompatImageView) getView(ViewIds.blurView);
            Intrinsics.checkExpressionValueIsNotNull(blurView, "blurView");
            blurView.setElevation(0.0F);
        }
    }

    @Override
    public void showSignup(AuthClient client, String email) {
        Intrinsics.checkParameterIsNotNull(client, "client");
        client.signup(this, email);
    }

    @Override
    public void dismiss() {
        finish();
        Intent intent = new Intent(this, LandingActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing LandingActivity in the task has the
        // activities above it cleared and receives this intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Looks views up lazily and memoizes them by id. A null result is stored too, but a stored
     * null still fails the null check, so the lookup repeats on the next call.
     */
    public View getView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<Integer, View>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onAuthCancelled() {
        AlertDialogHelper dialogBuilder = AlertDialogHelper.INSTANCE;
        String authFailureTitle = getString(R.string.authFailureErrorTitle);
        Intrinsics.checkExpressionValueIsNotNull(authFailureTitle, "getString(R.string.authFailureErrorTitle)");
        String timeoutMessage = getString(R.string.timeoutMessage);
        Intrinsics.checkExpressionValueIsNotNull(timeoutMessage, "getString(R.string.timeoutMessage)");
        String okText = getString(R.string.ok);
        Intrinsics.checkExpressionValueIsNotNull(okText, "getString(R.string.ok)");
        final class GoToSignupAction extends Lambda<Unit> implements Function0<Unit> {
            GoToSignupAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                runAction();
                return Unit.INSTANCE;
            }

            public final void runAction() {
                goToSignup();
            }
        }
        // The cancel dialog offers only an OK button, which opens the signup screen. Null is
        // passed for the second button text and action.
        dialogBuilder.show(this, authFailureTitle, timeoutMessage, okText, new GoToSignupAction(), null, null);
    }

    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UserPreferences prefs = UserPreferences.Companion.getInstance(this);
        AnalyticsManagerFactory analytics = AnalyticsManagerFactory.Companion.getInstance(this);
        // The auth manager is built from the same prefs and analytics instances handed to the
        // presenter.
        presenter = new AuthenticationPresenterImpl(this,
                analytics,
                new AuthManager(prefs, analytics),
                BlurManager.Companion.getInstance(this),
                prefs,
                new PaywallIntents(this),
                GoalSyncManager.Companion.getInstance(this),
                RetrofitWebClient.Companion.getInstance(this),
                PromotionManager.FACTORY.getInstance(this),
                new DefaultIntentFactory(this)
        );
        setupViews();
        OnboardingPresenter currentPresenter = presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");

            // Not reached in practice, because the call above always throws.
            throw null;
        }

        currentPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnboardingPresenter currentPresenter = presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");

            throw null;
        }

        currentPresenter.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Boolean isLoginFlow = null;
        if (getIntent().hasExtra("EXTRA_IS_LOGIN_FLOW")) {
            isLoginFlow = getIntent().getBooleanExtra("EXTRA_IS_LOGIN_FLOW", false);
            // The extra is removed after the first read, so later onStart calls pass null.
            // handleIntent therefore sees three states: true, false, or not specified.
            getIntent().removeExtra("EXTRA_IS_LOGIN_FLOW");
        }
        OnboardingPresenter currentPresenter = presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");

            throw null;
        }

        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        currentPresenter.handleIntent(isLoginFlow, intent);
        // Becomes true when a code or an error extra is present. It is used below to decide
        // whether a missing-response error is reported.
        boolean handled = false;
        // Credentials are submitted only when both "code" and "codeVerifier" are present. The
        // verifier is removed once sent, so a later onStart doesn't send the one-time code again,
        // while the code left on the intent still counts as the answer.
        String code = getIntent().getStringExtra("code");
        if (code != null) {
            String codeVerifier = getIntent().getStringExtra("codeVerifier");
            if (codeVerifier != null) {
                OnboardingPresenter currentPresenter2 = presenter;
                if (currentPresenter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");

                    throw null;
                }

                // The third argument comes from the same shouldShowLoginFirst check that
                // SignupActivity uses to order its buttons.
                currentPresenter2.submitCredentials(code, codeVerifier, TimeFormatter.shouldShowLoginFirst(this));
                getIntent().removeExtra("codeVerifier");
            }
            handled = true;
        }
        // This is checked separately from the code branch, so if an intent carries both,
        // submitCredentials and handleError both run.
        String error = getIntent().getStringExtra("error");
        if (error != null) {
            OnboardingPresenter currentPresenter3 = presenter;
            if (currentPresenter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");

                throw null;
            }

            currentPresenter3.handleError(error);
            handled = true;
        }
        // Example: an intent carrying only EXTRA_ONBOARDING=true leaves handled false, yet no
        // error is raised. An intent with no extras at all gets the no-response error.
        boolean isOnboarding = getIntent().getBooleanExtra("EXTRA_ONBOARDING", false);
        // Neither an auth code nor an error came back from ASICS ID.
        if (!handled && !isOnboarding) {
            OnboardingPresenter currentPresenter4 = presenter;
            if (currentPresenter4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");

                throw null;
            }

            String noResponseMessage = getString(R.string.error_no_asics_id_response);
            Intrinsics.checkExpressionValueIsNotNull(noResponseMessage, "getString(R.string.error_no_asics_id_response)");
            // This also fires when a "code" extra is absent and the activity was opened without
            // the onboarding flag.
            currentPresenter4.handleError(noResponseMessage);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnboardingPresenter currentPresenter = presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");

            throw null;
        }

        currentPresenter.onStop();
    }

    public void goToSignup() {
        // The same flags as dismiss apply. If a SignupActivity lies below this screen in the task,
        // this screen is cleared from it.
        Intent intent = new Intent(this, SignupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
