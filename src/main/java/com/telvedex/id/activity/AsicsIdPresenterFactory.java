package com.telvedex.id.activity;

import android.content.Intent;

import com.telvedex.id.AuthMode;
import com.telvedex.id.AuthParams;
import com.telvedex.id.thirdparty.AuthHandlerFactory;

/**
 * Builds the presenter of AsicsIdActivity from the extras AsicsIdLauncher put on its intent. The
 * third-party handlers get the activity itself, so their activity results come back to it.
 */
public final class AsicsIdPresenterFactory {
    public static final AsicsIdPresenterFactory INSTANCE = new AsicsIdPresenterFactory();

    private AsicsIdPresenterFactory() {
    }

    public final AsicsIdPresenter create(AsicsIdActivity activity, Intent intent) {
        AuthParams params = intent.getParcelableExtra("PARAMS");
        AuthMode authType = (AuthMode) intent.getSerializableExtra("AUTH_TYPE");
        return new AsicsIdWebViewClient(activity, AuthHandlerFactory.INSTANCE.createHandlers(activity, params), authType);
    }
}
