/*
 * Shows the user's workout history as a list and acts as the view half of a presenter pair.
 * onViewCreated builds a HistoryPresenterImpl from the host activity's singletons, starts it, and
 * wires up the list and the settings button; the presenter drives the screen through showName,
 * showWorkouts and openSettings. Swiping a row removes it by position from both the adapter and
 * the presenter, then offers an undo that reinserts the same model at the same position on both
 * sides. Views are looked up through an id-keyed cache that is cleared when the view is destroyed.
 */
package com.ixmevel.asicsstudio.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory;
import com.ixmevel.asicsstudio.classList.CellModel;
import com.ixmevel.asicsstudio.classList.ClassListAdapter;
import com.ixmevel.asicsstudio.classList.ClassListCellModel;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.settings.SettingsActivity;
import com.ixmevel.asicsstudio.util.CustomImageButton;
import com.ixmevel.asicsstudio.util.ErrorLogger;
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration;
import com.ixmevel.asicsstudio.util.LoggerProvider;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class HistoryFragment extends Fragment implements HistoryView {
    /**
     * Single holder of the newInstance factory.
     */
    public static final Companion Companion = new Companion();
    /**
     * Null until the first onViewCreated that has an attached activity.
     */
    private HistoryPresenter presenter;
    /**
     * Resolved on first use through getLog and handed to the presenter.
     */
    private final Lazy logDelegate = LoggerProvider.lazyLogger(this);
    /**
     * The latest undo snackbar, kept so onPause can dismiss it.
     */
    private Snackbar snackbar;
    /**
     * Empty until showWorkouts replaces it with an adapter over the presenter's models. Deletion
     * and undo always act on whichever adapter is current.
     */
    private ClassListAdapter adapter;
    private ClassListCellModel recentlyDeleted;
    /**
     * Stays -1 until the first swipe deletion.
     */
    private int deletedPosition;
    /**
     * Maps view ids to found views. It is created on first lookup and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    public HistoryFragment() {
        ArrayList<CellModel> list = new ArrayList<>();
        this.adapter = new ClassListAdapter(list);
        this.deletedPosition = -1;
    }

    /**
     * Any cast is safe only if LoggerProvider's lazy value is an ErrorLogger.
     */
    private final ErrorLogger getLog() {
        Lazy delegate = this.logDelegate;
        return (ErrorLogger) delegate.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The view can be created again while the fragment lives, so the old presenter is shut
            // down before a new one replaces it.
            if (this.presenter != null) {
                this.presenter.onDestroy();
            }
            this.presenter = new HistoryPresenterImpl(this, ClassRepository.Companion.getInstance(activity), new ActivityIntentFactory(activity), AnalyticsManagerFactory.Companion.getInstance(activity), UserPreferences.Companion.getInstance(activity), this.getLog());
            this.presenter.start();
            // The layout is inflated by now, so the cached lookups inside can find the list.
            this.setupHistoryList(activity);
            CustomImageButton settingsButton = (CustomImageButton) this.findCachedViewById(ViewIds.settingsButton);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    HistoryFragment.this.presenter.onSettingsClicked();
                }
            };
            settingsButton.setOnClickListener(listener);
        }
    }

    /**
     * Gives the list a vertical layout, swipe-to-delete, and item spacing. The touch helper and
     * the decoration attach to the RecyclerView, not the adapter, so they still apply after
     * showWorkouts swaps adapters.
     */
    private final void setupHistoryList(Context context) {
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.historyListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        Drawable deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_white_36dp);
        // getDrawable can return null. WorkoutSwipeCallback then draws only the background.
        if (deleteIcon != null) {
            deleteIcon.setTint(this.getResources().getColor(android.R.color.white, null));
        }
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.coral));
        // Adapts deleteWorkout to the Kotlin callback type that the swipe callback calls with the
        // row's adapter position.
        Function1<Integer, Unit> deleteCallback = new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                HistoryFragment.this.deleteWorkout(position);
                return Unit.INSTANCE;
            }
        };
        new ItemTouchHelper(new WorkoutSwipeCallback(deleteIcon, colorDrawable, deleteCallback)).attachToRecyclerView((RecyclerView) this.findCachedViewById(ViewIds.historyListRecyclerView));
        RecyclerView historyList = (RecyclerView) this.findCachedViewById(ViewIds.historyListRecyclerView);
        List<Integer> emptyList = CollectionsKt.emptyList();
        historyList.addItemDecoration(new GridSpacingItemDecoration(context, 16, 16, 16, 16, 0, 8, emptyList));
    }

    /**
     * Adapter and presenter lists must stay index-aligned, because both get the same position. For
     * example, swiping the third row removes index 2 from each, and the snackbar remembers 2.
     */
    private final void deleteWorkout(int position) {
        // The latest deletion, handed to the undo snackbar shown for it.
        this.deletedPosition = position;
        // The removed model is kept so that undo can reinsert the same object.
        this.recentlyDeleted = this.adapter.removeItem(position);
        this.presenter.removeWorkout(position);
        // RecyclerView must be told only after the adapter's data has already shrunk.
        this.adapter.notifyItemRemoved(position);
        this.adapter.onItemRemoved(position);
        this.showUndoSnackbar();
    }

    private final void showUndoSnackbar() {
        // The undo offer stays until it is used or dismissed.
        Snackbar undoSnackbar = Snackbar.make((CoordinatorLayout) this.findCachedViewById(ViewIds.placeSnackBar), R.string.workout_deleted, Snackbar.LENGTH_INDEFINITE);
        this.snackbar = undoSnackbar;
        // Each snackbar keeps the deletion it was shown for.
        final int position = this.deletedPosition;
        final ClassListCellModel removed = this.recentlyDeleted;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Presenter and adapter are restored at the same index, so the two lists match
                // again.
                HistoryFragment.this.presenter.restoreWorkout(position);
                HistoryFragment.this.adapter.insertItem(position, removed);
                HistoryFragment.this.adapter.notifyItemInserted(position);
                // A row inserted at index 0 while the list shows its top would otherwise appear
                // above the visible area, so the list scrolls to reveal it.
                if (position == 0) {
                    ((RecyclerView) HistoryFragment.this.findCachedViewById(ViewIds.historyListRecyclerView)).scrollToPosition(0);
                }

            }
        };
        // Tapping the action also dismisses the snackbar.
        undoSnackbar.setAction(R.string.undo, listener);
        undoSnackbar.show();
    }

    @Override
    public Observable<Integer> showWorkouts(List<CellModel> models) {
        this.adapter = new ClassListAdapter(models);
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.historyListRecyclerView);
        recyclerView.setAdapter(this.adapter);
        ProgressBar progressBar = (ProgressBar) this.findCachedViewById(ViewIds.progressBar);
        // An empty list shows the placeholder text instead of the list.
        progressBar.setVisibility(View.GONE);
        if (models.size() == 0) {
            TextView noWorkoutsTextView = (TextView) this.findCachedViewById(ViewIds.noWorkoutsTextView);
            noWorkoutsTextView.setVisibility(View.VISIBLE);
        } else {
            RecyclerView historyList = (RecyclerView) this.findCachedViewById(ViewIds.historyListRecyclerView);
            historyList.setVisibility(View.VISIBLE);
        }

        return this.adapter.getClickSubject();
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(this.getContext(), SettingsActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void showName(String name) {
        AppCompatTextView nameTextView = (AppCompatTextView) this.findCachedViewById(ViewIds.nameTextView);
        // A null name falls back to the history string resource.
        nameTextView.setText(name == null ? this.getString(R.string.history) : name);
    }

    @Override
    public void onDestroy() {
        // The presenter is shut down before the fragment finishes its own teardown.
        this.presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed layout, so later lookups search the new one.
        this.clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the indefinite undo offer. The deletion already sent to the
        // presenter stays.
        Snackbar current = this.snackbar;
        if (current != null && current.isShown()) {
            current.dismiss();
        }

    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Creates the map on first use. On a miss it searches the fragment's root view and stores the
     * result. It returns null when the fragment has no view. For example, the first settingsButton
     * lookup walks the view tree, and later ones come from the map.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        public final HistoryFragment newInstance() {
            return new HistoryFragment();
        }

        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }
    }
}
