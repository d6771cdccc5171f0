/*
 * Runs a full-screen WebView sign-in screen and acts as the view half of a presenter pair.
 * onCreate must create the presenter from the launching Intent, attach it to the WebView and then
 * start loading the "URL_EXTRA" URL, in that order, so the presenter's client receives the first
 * page's callbacks. After that the presenter drives the screen through the view methods: loading
 * URLs, handing URIs to this app or a browser, showing toasts, hiding the progress bar and
 * finishing. Activity results go to the presenter, and Back walks the WebView history before
 * leaving. Views are looked up once and kept in a map.
 */
package com.telvedex.id.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.telvedex.id.LayoutIds;
import com.telvedex.id.StringIds;
import com.telvedex.id.ViewIds;

import java.util.HashMap;

public final class AsicsIdActivity extends AppCompatActivity implements AsicsIdView {
    private AsicsIdPresenter presenter;
    private HashMap viewCache;

    @Override
    public void openBrowser(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app can handle ACTION_VIEW for this URI;
        // checking first avoids the ActivityNotFoundException that startActivity would throw, and
        // a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast toast = Toast.makeText(this, StringIds.no_browser_error_text, Toast.LENGTH_LONG);
            toast.setMargin(50.0F, 50.0F);
            toast.show();
        }
    }

    @Override
    public void loadUrl(String url) {
        ((WebView)this.findCachedView(ViewIds.webView)).loadUrl(url);
    }

    @Override
    public boolean tryOpenInApp(Uri uri) {
        // setPackage limits resolution to this app's own components, so the URI opens in-app only
        // when this app declares a matching filter; false lets the caller try its other routes.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(getPackageName());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void hideProgress() {
        ProgressBar progressBar = (ProgressBar)this.findCachedView(ViewIds.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Lazily created cache keyed by the boxed view id; a null from findViewById is stored but
     * reads back as null, so a missing view is looked up again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that native sign-in handlers started from the WebView can complete their
        // flows; presenter is set in onCreate, before any result can arrive.
        this.presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history; the default handling, which leaves
        // the screen, runs only when there is no page to go back to.
        if (((WebView)this.findCachedView(ViewIds.webView)).canGoBack()) {
            ((WebView)this.findCachedView(ViewIds.webView)).goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.asics_id_activity);
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so form fields in the page
        // stay visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        AsicsIdPresenterFactory presenterFactory = AsicsIdPresenterFactory.INSTANCE;
        Intent intent = this.getIntent();
        this.presenter = presenterFactory.create(this, intent);
        WebView webView = (WebView)this.findCachedView(ViewIds.webView);
        this.presenter.attachTo(webView, this);
        // getStringExtra returns null when the extra is absent; the value is passed to the
        // presenter unchanged.
        String url = this.getIntent().getStringExtra("URL_EXTRA");
        this.presenter.startLoading(url);
    }
}
