/*
 * Android screen that shows the settings list and carries out the navigation and dialogs a
 * SettingsPresenter asks for. onCreate builds the presenter from app-wide managers, configures the
 * views, and then starts the presenter; onResume and onDestroy are forwarded to it. The presenter
 * drives the screen through the SettingsView methods, and row taps flow back to it through the
 * observable returned by bindModels. Views are looked up through a lazy id-to-View cache. A
 * blurred snapshot of the layout is made once before the first draw and is faded in together with
 * the progress bar while work runs.
 */
package com.ixmevel.asicsstudio.settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.LandingActivity;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.billing.BillingManager;
import com.ixmevel.asicsstudio.managers.ActivityDependencyProvider;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.onboarding.EntryPoint;
import com.ixmevel.asicsstudio.onboarding.WorkoutReminderActivity;
import com.ixmevel.asicsstudio.util.AlertDialogHelper;
import com.ixmevel.asicsstudio.util.CustomImageButton;
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration;

import jp.wasabeef.blurry.Blurry;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

public final class SettingsActivity extends AppCompatActivity implements SettingsView {
    /**
     * Set in onCreate; every read goes through a null check that throws the uninitialized-property
     * exception if onCreate has not yet run.
     */
    private SettingsPresenter presenter;
    /**
     * True after showVersion, false after showUserId; its current value is passed to the presenter
     * when the version label is tapped.
     */
    private boolean showingVersion;
    /**
     * Created on first use in findCachedView and maps view id to the View found for it.
     */
    private HashMap viewCache;
    /** The dialog showFeedbackDialog shows last; dismissAlert dismisses it. */
    private Dialog feedbackDialog;

    /**
     * Static accessor used by the anonymous listeners; it throws instead of returning null when
     * the presenter has not been created.
     */
    public static final SettingsPresenter getPresenter(SettingsActivity settingsActivity) {
        SettingsPresenter presenter = settingsActivity.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        return presenter;
    }

    public static final boolean isShowingVersion(SettingsActivity settingsActivity) {
        return settingsActivity.showingVersion;
    }

    /**
     * Needs the content view to be set first, since every view here comes from findCachedView.
     */
    private final void setupViews() {
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.settingsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "settingsRecyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findCachedView(ViewIds.settingsRecyclerView)).addItemDecoration(new GridSpacingItemDecoration(this, 16, 16, 16, 16, 0, 0, CollectionsKt.emptyList()));
        TextView textView = (AppCompatTextView) findCachedView(ViewIds.headerTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "headerTitle");
        textView.setText(getString(R.string.settings));
        ((CustomImageButton) findCachedView(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
        ((AppCompatTextView) findCachedView(ViewIds.versionView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The presenter gets the current label state and decides whether to call
                // showVersion or showUserId next.
                SettingsActivity.getPresenter(SettingsActivity.this).onVersionClicked(SettingsActivity.isShowingVersion(SettingsActivity.this));
            }
        });
        // The activity captured as the Blurry context inside the pre-draw listener.
        final SettingsActivity settingsActivity = this;
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(ViewIds.blurView);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "blurView");
        // Blur the layout behind the progress overlay once it has been laid out.
        appCompatImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AppCompatImageView appCompatImageView = (AppCompatImageView) SettingsActivity.this.findCachedView(ViewIds.blurView);
                Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "blurView");
                // The listener removes itself first, so the capture and blur run only once and not
                // before every frame.
                appCompatImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Blur radius 15, with the capture downsampled by 8 and tinted white at alpha 100
                // out of 255 before it is drawn into blurView.
                Blurry.Composer with = Blurry.with(settingsActivity);
                with.radius(15);
                with.sampling(8);
                with.color(Color.argb(100, 255, 255, 255));
                with.capture((ConstraintLayout) SettingsActivity.this.findCachedView(ViewIds.layoutView)).into((AppCompatImageView) SettingsActivity.this.findCachedView(ViewIds.blurView));
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    @Override
    public Observable<String> bindModels(List<SettingsAdapter.SettingsCellModel> models) {
        Intrinsics.checkParameterIsNotNull(models, "models");
        SettingsAdapter settingsAdapter = new SettingsAdapter(models);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.settingsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "settingsRecyclerView");
        recyclerView.setAdapter(settingsAdapter);
        return settingsAdapter.getClicks();
    }

    @Override
    public void dismissAlert() {
        // Only the dialog made by showFeedbackDialog is tracked; dialogs from showAlert are not
        // dismissed here.
        if (feedbackDialog != null) {
            feedbackDialog.dismiss();
        }
    }

    /**
     * Returns the cached view if there is one, otherwise it calls findViewById and stores the
     * result; a null result is stored but is looked up again next time, because get then returns
     * null.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void openLanding() {
        Intent intent = new Intent(this, LandingActivity.class);
        // If LandingActivity is already in the task, the activities above it, including this one,
        // are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void openPlayStore() {
        // The store app's market URI is tried first, and the web URI built next is kept for the
        // fallback.
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(getPackageName());
        Uri webUri = Uri.parse(sb.toString());
        Intent intent = new Intent("android.intent.action.VIEW", marketUri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            // No store app installed, fall back to the web page.
            try {
                Intent intent2 = new Intent("android.intent.action.VIEW", webUri);
                startActivity(intent2);
            } catch (Exception ex) {
                // If the fallback also fails, the exception is only printed and nothing is shown
                // to the user.
                System.out.print(ex);
            }
        }
    }

    @Override
    public void openUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Unlike openPlayStore, no exception from startActivity is caught here.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    @Override
    public void openWorkoutReminder() {
        Intent intent = new Intent(this, WorkoutReminderActivity.class);
        // EntryPoint.SETTINGS tells the reminder screen it was opened from settings.
        intent.putExtra("EXTRA_WORKOUT_REMINDER_CONTEXT", EntryPoint.SETTINGS);
        startActivity(intent);
    }

    @Override
    public void showAlert(String title, String message, String okTitle, Function0<Unit> okAction, String cancelTitle, Function0<Unit> cancelAction) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(okTitle, "okTitle");
        // Only title, message and okTitle are checked for null; the cancel title and both actions
        // may be null when passed on to AlertDialogHelper.
        AlertDialogHelper.INSTANCE.show(this, title, message, okTitle, okAction, cancelTitle, cancelAction);
    }

    @Override
    public void showFeedbackDialog() {
        // The dialog is created only after the listeners that close it, so the cancel listener
        // shares this holder and reads the dialog when clicked.
        final Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        dialogRef.element = null;
        // The layout is inflated with no parent; the dialog becomes its parent through setView.
        View inflate = getLayoutInflater().inflate(R.layout.zendesk_custom_alert, null);
        View view = inflate;
        Intrinsics.checkExpressionValueIsNotNull(view, "customView");
        ((CustomImageButton) view.findViewById(ViewIds.cancelButton)).setOnClickListener(new DialogDismissListener(dialogRef));
        ((LinearLayout) view.findViewById(ViewIds.thumbsDownButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Thumbs down and thumbs up only notify the presenter; closing the dialog is left
                // to it, for example through dismissAlert.
                SettingsActivity.getPresenter(SettingsActivity.this).onThumbsDownClicked();
            }
        });
        ((LinearLayout) view.findViewById(ViewIds.thumbsUpButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.getPresenter(SettingsActivity.this).onThumbsUpClicked();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        Dialog dialog = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(this…                .create()");
        // Both the shared holder and the field get the same dialog, so the cancel button and
        // dismissAlert close the same instance.
        dialogRef.element = dialog;
        feedbackDialog = dialog;
        ((AlertDialog) dialogRef.element).show();
    }

    @Override
    public void showProgress(final boolean show) {
        // The change is posted to the main looper, so callers may call this from any thread; the
        // update runs on a later main-thread pass, not right away.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                if (show) {
                    ProgressBar progressBar = (ProgressBar) SettingsActivity.this.findCachedView(ViewIds.progressBar);
                    Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
                    // Elevation 24 over 23 puts the progress bar above the blur overlay, and both
                    // above content with default elevation, while they fade in.
                    progressBar.setElevation(24.0f);
                    AppCompatImageView blurView = (AppCompatImageView) SettingsActivity.this.findCachedView(ViewIds.blurView);
                    Intrinsics.checkExpressionValueIsNotNull(blurView, "blurView");
                    blurView.setElevation(23.0f);
                    ((ProgressBar) SettingsActivity.this.findCachedView(ViewIds.progressBar)).animate().alpha(1.0f);
                    ((AppCompatImageView) SettingsActivity.this.findCachedView(ViewIds.blurView)).animate().alpha(1.0f);
                } else {
                    ((ProgressBar) SettingsActivity.this.findCachedView(ViewIds.progressBar)).animate().alpha(0.0f);
                    ((AppCompatImageView) SettingsActivity.this.findCachedView(ViewIds.blurView)).animate().alpha(0.0f);
                    // Elevations return to 0 as soon as the fade-outs start, without waiting for
                    // the alpha animations to end.
                    ProgressBar progressBar = (ProgressBar) SettingsActivity.this.findCachedView(ViewIds.progressBar);
                    Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
                    progressBar.setElevation(0.0f);
                    AppCompatImageView blurView = (AppCompatImageView) SettingsActivity.this.findCachedView(ViewIds.blurView);
                    Intrinsics.checkExpressionValueIsNotNull(blurView, "blurView");
                    blurView.setElevation(0.0f);
                }
            }
        });
    }

    @Override
    public void showUserId(String userId) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        // Cleared so the next tap on the label reports that the user id, not the version, is on
        // display.
        this.showingVersion = false;
        TextView textView = (AppCompatTextView) findCachedView(ViewIds.versionView);
        Intrinsics.checkExpressionValueIsNotNull(textView, "versionView");
        String string = getString(R.string.settingsUserID);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.settingsUserID)");
        // The settingsUserID string must hold one format placeholder, which receives the user id.
        String format = String.format(string, Arrays.copyOf(new Object[]{userId}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
    }

    @Override
    public void showVersion(String version, String build) {
        Intrinsics.checkParameterIsNotNull(version, "version");
        Intrinsics.checkParameterIsNotNull(build, "build");
        this.showingVersion = true;
        TextView textView = (AppCompatTextView) findCachedView(ViewIds.versionView);
        Intrinsics.checkExpressionValueIsNotNull(textView, "versionView");
        String string = getString(R.string.settingsVersion);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.settingsVersion)");
        // The settingsVersion string takes two arguments in order: version, then build.
        String format = String.format(string, Arrays.copyOf(new Object[]{version, build}, 2));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        // The presenter is built before setupViews and started after it, so it can reach the views
        // only once they are configured.
        this.presenter = new SettingsPresenterImpl(this, AnalyticsManagerFactory.Companion.getInstance(this), SyncManager.Companion.getInstance(this), UserPreferences.Companion.getInstance(this), new ActivityDependencyProvider(this), BillingManager.Companion.getInstance(this));
        setupViews();
        SettingsPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    protected void onDestroy() {
        SettingsPresenter presenter = this.presenter;
        if (presenter != null) {
            // The presenter is told first, while the activity is still intact, and then
            // super.onDestroy runs.
            presenter.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsPresenter presenter = this.presenter;
        if (presenter != null) {
            // Forwarded after super.onResume, so the presenter sees an activity that is already
            // resumed.
            presenter.onResume();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }
}
