/*
 * Declares the view side of the identity sign-in flow, plus a nested helper with static forms of
 * showLogin and showSignup that accept an extra int mask and a superCall object. The helpers
 * either throw when superCall is non-null, or resolve the hint from the mask and then call the
 * view's own method. As a result, every showLogin or showSignup call made through them reaches the
 * view implementation with the hint already settled.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

import com.telvedex.id.AuthClient;
import com.telvedex.id.AuthClientState;

/**
 * View side of the authentication flow. Attaching or replacing a delegate returns an
 * AuthClientState.
 */
public interface AuthFlowView {
        AuthClientState attachAuthDelegate(AuthDelegate delegate);

        AuthClientState replaceAuthDelegate(
                AuthDelegate delegate,
                AuthClientState state);

        void showAuthState(AuthClient client);

        void showLogin(AuthClient client, String hint);

        void setLoading(boolean loading);

        void showSignup(AuthClient client, String hint);

        void dismiss();

        void onAuthCancelled();

        void startActivity(Intent intent);

        // Default-argument helpers: the hint falls back to null when bit 2 of the mask is set
        final class AuthFlowViewDefaults {
            public static void showLogin(
                    AuthFlowView view,
                    AuthClient client,
                    String hint,
                    int mask,
                    Object superCall) {
                // A non-null superCall asks for a super-class call, which a static helper cannot
                // route, so it throws instead of forwarding.
                if (superCall != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLogin");
                } else {
                    // Only bit value 2 is tested: mask 2 or 3 drops a passed hint, mask 0 or 1
                    // keeps it, and other bits change nothing.
                    if ((mask & 2) != 0) {
                        hint = null;
                    }

                    // Delegates to the instance method, so the view implementation alone decides
                    // what a null hint means.
                    view.showLogin(client, hint);
                }
            }

            public static void showSignup(
                    AuthFlowView view,
                    AuthClient client,
                    String hint,
                    int mask,
                    Object superCall) {
                if (superCall != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSignup");
                } else {
                    if ((mask & 2) != 0) {
                        hint = null;
                    }

                    view.showSignup(client, hint);
                }
            }

        }

    }
