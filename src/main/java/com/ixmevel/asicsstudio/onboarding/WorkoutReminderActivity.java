/*
 * Lets the user pick reminder days and a time. The activity builds a WorkoutReminderPresenterImpl
 * and forwards button taps, time-picker results, resume and first layout to it. The presenter
 * calls back through the WorkoutReminderView methods to show the days, the time, dialogs and the
 * finish button. The entry point read from the launching intent chooses the layout: in SETTINGS
 * the skip button is hidden and the finish action is set at once. Views are looked up through a
 * cache keyed by id.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.managers.ActivityDependencyProvider;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.util.AlertDialogHelper;
import com.ixmevel.asicsstudio.util.CustomImageButton;

import io.reactivex.Observable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class WorkoutReminderActivity extends AppCompatActivity implements WorkoutReminderView{

    /**
     * Set in onCreate and read by showFinishAction to choose the button label, so it must be
     * assigned before showSettingsLayout runs.
     */
    public EntryPoint workoutReminderContext;
    public WorkoutReminderPresenter presenter;
    /**
     * Raw map from view id to View, created lazily by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_reminders);

        // Falls back to ONBOARDING when the intent, its extras or the key is missing, or the value
        // has another type. For example, an intent from workoutReminderIntent(SETTINGS) yields
        // SETTINGS.
        workoutReminderContext =
                getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("EXTRA_WORKOUT_REMINDER_CONTEXT") instanceof EntryPoint
                ? (EntryPoint) getIntent().getExtras().get("EXTRA_WORKOUT_REMINDER_CONTEXT")
                : EntryPoint.ONBOARDING;

        // Created before the listeners below are attached, so every getPresenter call those
        // listeners make finds it set.
        presenter = new WorkoutReminderPresenterImpl(this, workoutReminderContext,
                new ActivityDependencyProvider(this),
                UserPreferences.Companion.getInstance(this), new DefaultIntentFactory(this),
                AnalyticsManagerFactory.Companion.getInstance(this));

        // Relies on workoutReminderContext having been assigned just above.
        if (workoutReminderContext == EntryPoint.SETTINGS) {
            showSettingsLayout();
        }

        // Setup Buttons actions
        ((CustomImageButton) findCachedView(ViewIds.backButton)).setOnClickListener(v -> finish());
        ((AppCompatButton) findCachedView(ViewIds.skipButton)).setOnClickListener(v -> getPresenter().onSkipClicked());
        ((AppCompatTextView) findCachedView(ViewIds.changeTime)).setOnClickListener(v -> getPresenter().onChangeTimeClicked());

        // Setup RecyclerView
        RecyclerView dayList = (RecyclerView) findCachedView(ViewIds.dayOfWeekRecyclerView);
        // Turns off change animations so that re-binding a single day item, as refreshDay
        // does, redraws it without a cross-fade. Other animator types are left as they are.
        RecyclerView.ItemAnimator itemAnimator = dayList.getItemAnimator();
        if (itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The days scroll in a single horizontal row, not reversed.
        dayList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(ViewIds.rootView);
        // Global layout fires after the views are measured, so waiting for it lets showDays read a
        // real RecyclerView width.
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getPresenter().onLayoutReady();
                // Removes itself after the first call, so later layout passes never call
                // onLayoutReady again.
                constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super.onResume on every resume, including the first one after onCreate.
        presenter.onResume();
    }

    /**
     * The listeners and the layout callback call this, so they read the field at the moment they
     * run.
     */
    public final WorkoutReminderPresenter getPresenter() {
        return presenter;
    }

    // Looks up a view by id, caching the result for later calls
    public View findCachedView(int id) {
        // A missing view is not remembered, because a null result makes the next call run
        // findViewById again.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public Observable<Integer> showDays(List<DayOfWeekModel> models) {
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.dayOfWeekRecyclerView);
        // The width is 0 until the list has been laid out, and the adapter keeps the value it
        // receives at this call.
        int availableWidth = recyclerView.getWidth();
        final ReminderDayAdapter adapter =
                new ReminderDayAdapter(models, availableWidth);

        // Each call installs a new adapter, and the stream it returns belongs only to that
        // adapter.
        recyclerView.setAdapter(adapter);
        return adapter.getSelections();
    }

    @Override
    public void showTimePicker(int hour, int minute) {
        // The picker opens in 12-hour mode at the given hour and minute, and the chosen values go
        // to onTimeSet.
        new TimePickerDialog(WorkoutReminderActivity.this,
                (view, hourOfDay, minuteOfHour) -> getPresenter().onTimeSet(hourOfDay, minuteOfHour), hour,
                minute, false).show();
    }

    @Override
    public void showConfirmDialog(
            String title,
            String message,
            String okTitle,
            Function0<Unit> onOk,
            String cancelTitle,
            Function0<Unit> onCancel) {
        // Display is left to AlertDialogHelper, and onOk and onCancel are passed through
        // unchanged.
        AlertDialogHelper.INSTANCE.show(this, title, message, okTitle, onOk, cancelTitle, onCancel);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppCompatButton finishButton = (AppCompatButton) findCachedView(ViewIds.finishButton);
        finishButton.setEnabled(enabled);
        // The background colour follows the enabled state: coral when enabled, coral_disabled
        // otherwise.
        finishButton.setBackgroundColor(getColor(enabled ? R.color.coral : R.color.coral_disabled));
    }

    @Override
    public Locale getLocale() {
        // Uses the resources' configuration locale and falls back to the JVM default if it is
        // null.
        Locale locale = getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    @Override
    public void showFinishAction() {
        AppCompatButton finishButton = (AppCompatButton) findCachedView(ViewIds.finishButton);
        // The label depends on the entry point, but both branches route taps to onFinishClicked.
        // This replaces the disable-reminder action set by showDisableAction.
        if (workoutReminderContext == EntryPoint.ONBOARDING) {
            finishButton.setText(getString(R.string.next));
        } else {
            finishButton.setText(getString(R.string.workoutRemindersSetReminder));
        }
        finishButton.setOnClickListener(v -> getPresenter().onFinishClicked());
    }

    @Override
    public void showDisableAction() {
        // Turns the finish button into a disable action until showFinishAction restores the finish
        // action.
        AppCompatButton finishButton = (AppCompatButton) findCachedView(ViewIds.finishButton);
        finishButton.setText(getString(R.string.workoutRemindersDisableReminder));
        finishButton.setOnClickListener(v -> getPresenter().onDisableClicked());
    }

    /**
     * Applies the finish action at once and hides the skip button with INVISIBLE, which keeps its
     * space in the layout.
     */
    public final void showSettingsLayout() {
        showFinishAction();
        ((AppCompatButton) findCachedView(ViewIds.skipButton)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showTime(String text) {
        ((AppCompatTextView) findCachedView(ViewIds.chosenTime)).setText(text);
    }

    @Override
    public void refreshDay(int adapterPosition) {
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.dayOfWeekRecyclerView);
        RecyclerView.Adapter<?> recyclerViewAdapter = recyclerView.getAdapter();
        // Does nothing while no adapter is set, that is, before showDays has run.
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.notifyItemChanged(adapterPosition);
        }
    }
}
