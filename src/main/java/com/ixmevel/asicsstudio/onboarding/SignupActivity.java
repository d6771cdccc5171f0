/*
 * Shows the entry screen where the user picks log in or sign up, and forwards each choice to an
 * AuthPresenter. The order of the two buttons comes from TimeFormatter.shouldShowLoginFirst, but
 * each button keeps its action whatever its position. onCreate builds the presenter and wires the
 * buttons, and onStart tells the presenter the screen is visible. The presenter can also ask for a
 * dialog that offers the same two choices.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.util.AlertDialogHelper;
import com.ixmevel.asicsstudio.util.TimeFormatter;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SignupActivity extends AppCompatActivity implements AuthView {
    public AuthPresenterApi presenter;

    private final void setupLoginButton(Button button) {
        button.setText(R.string.logIn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The presenter is read at click time through getPresenter, not captured when the
                // listener is set up.
                getPresenter().onLoginClicked();
            }
        });
    }

    private final void setupSignupButton(Button button) {
        button.setText(R.string.signup);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The flag is re-evaluated on each click and tells the presenter which button
                // order was in effect.
                getPresenter().onSignupClicked(TimeFormatter.shouldShowLoginFirst(SignupActivity.this));
            }
        });
    }

    private final void setupButtons() {
        setContentView(R.layout.activity_signup);
        // When true, login goes on top and signup at the bottom; otherwise the two are swapped.
        // The layout is inflated first, because getView caches the first lookup of each id.
        if (TimeFormatter.shouldShowLoginFirst(this)) {
            Button topButtonView = (Button) getView(ViewIds.topButton);
            Intrinsics.checkExpressionValueIsNotNull(topButtonView, "topButton");
            setupLoginButton(topButtonView);
            Button bottomButtonView = (Button) getView(ViewIds.bottomButton);
            Intrinsics.checkExpressionValueIsNotNull(bottomButtonView, "bottomButton");
            setupSignupButton(bottomButtonView);
        } else {
            Button topButtonView = (Button) getView(ViewIds.topButton);
            Intrinsics.checkExpressionValueIsNotNull(topButtonView, "topButton");
            setupSignupButton(topButtonView);
            Button bottomButtonView = (Button) getView(ViewIds.bottomButton);
            Intrinsics.checkExpressionValueIsNotNull(bottomButtonView, "bottomButton");
            setupLoginButton(bottomButtonView);
        }
    }

    /**
     * Memoizes findViewById results by id. A cached null is treated as a miss and looked up again.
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

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        presenter = new AuthPresenter(
                this,
                AnalyticsManagerFactory.Companion.getInstance(this),
                new DefaultIntentFactory(this)
        );
        // Buttons are wired after the presenter is assigned, although their listeners only need it
        // once clicked.
        setupButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AuthPresenterApi currentPresenter = presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        currentPresenter.onStart();
    }

    /**
     * Throws the Kotlin uninitialized-property exception if called before onCreate has assigned
     * presenter.
     */
    public final AuthPresenterApi getPresenter() {
        AuthPresenterApi currentPresenter = presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        return currentPresenter;
    }

    @Override
    public void showRunKeeperInstalledDialog() {
        AlertDialogHelper dialogBuilder = AlertDialogHelper.INSTANCE;
        String titleText = getString(R.string.runkeeperInstalledTitle);
        Intrinsics.checkExpressionValueIsNotNull(titleText, "this.getString(R.string.runkeeperInstalledTitle)");
        String messageText = getString(R.string.runkeeperInstalledMessage);
        Intrinsics.checkExpressionValueIsNotNull(messageText, "this.getString(R.string.runkeeperInstalledMessage)");
        String loginText = getString(R.string.logIn);
        Intrinsics.checkExpressionValueIsNotNull(loginText, "this.getString(R.string.logIn)");
        final class LoginAction extends Lambda<Unit> implements Function0<Unit> {
            LoginAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                runAction();
                return Unit.INSTANCE;
            }

            public final void runAction() {
                getPresenter().onLoginClicked();
            }
        }
        final class SignupAction extends Lambda<Unit> implements Function0<Unit> {
            SignupAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                runAction();
                return Unit.INSTANCE;
            }

            public final void runAction() {
                // Unlike the signup button, which passes the current shouldShowLoginFirst result,
                // this dialog action always passes false.
                getPresenter().onSignupClicked(false);
            }
        }
        // The positive button is labelled with the login string and runs the login action; the
        // second button is labelled with the signup string and runs the signup action.
        dialogBuilder.show(this,
                titleText,
                messageText,
                loginText,
                new LoginAction(),
                getString(R.string.signup),
                new SignupAction());
    }
}
