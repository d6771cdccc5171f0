/*
 * Hosts the category list screen and acts as the view side of a presenter: onViewCreated builds a
 * ClassCategoriesPresenterImpl, and onStart, onResume and onDestroy are relayed to it.
 * showCategories installs a fresh CategoriesAdapter for the given models and returns its three
 * click streams, and showPromoDialog shows a dialog closed by its button. Views are fetched
 * through findCachedViewById, whose cache is emptied in onDestroyView. Instances come from the
 * static Companion factory.
 */
package com.ixmevel.asicsstudio.challengelist;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.challenge.AndroidChallengeIntents;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Triple;
import kotlin.UninitializedPropertyAccessException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Displays available categories for class browsing.
 */
public final class ClassCategoriesFragment extends Fragment implements ClassCategoriesView {
    /**
     * View lookups keyed by resource id. Filled lazily by findCachedViewById and emptied in
     * onDestroyView, so views from a destroyed hierarchy are not handed back after the view is
     * recreated.
     */
    private HashMap viewCache;
    /**
     * Set only in onViewCreated and only when the fragment has an activity; the lifecycle relays
     * below throw if it is still null.
     */
    private ClassCategoriesPresenter presenter;

    /**
     * Static entry point for creating instances through Companion.create().
     */
    public static final Factory Companion = new Factory(null);

    @Override
    @NotNull
    public Context getHostContext() {
        FragmentActivity activity = getActivity();
        // Throws when the fragment is not attached, since the interface promises a non-null
        // context.
        if (activity == null) {
            throw new NullPointerException();
        }
        return activity;
    }

    @Override
    public Triple<Observable<Integer>, Observable<Integer>, Observable<Integer>> showCategories(@NotNull List<? extends CategoriesModel> models) {
        // A new adapter is made on every call, so subscribers have to use the streams returned by
        // the latest call.
        CategoriesAdapter adapter = new CategoriesAdapter(models);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.categoriesRecyclerView);
        recyclerView.setAdapter(adapter);
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(ViewIds.categoriesRecyclerView);

        // Clears the decoration added in onViewCreated or by an earlier call before adding one
        // with the same arguments, so spacing does not pile up on repeated calls.
        UiExtensionsKt.removeAllItemDecorations(recyclerView2);
        RecyclerView recyclerView3 = (RecyclerView) findCachedViewById(ViewIds.categoriesRecyclerView);
        Context context = recyclerView3.getContext();
        List<Integer> list = CollectionsKt.emptyList();
        ((RecyclerView) findCachedViewById(ViewIds.categoriesRecyclerView)).addItemDecoration(new GridSpacingItemDecoration(context, 16, 16, 16, 16, 0, 8, list));
        // Order is carousel, featured, category, matching the ClassCategoriesView contract.
        return new Triple<>(adapter.getCarouselClicks(), adapter.getFeaturedClicks(), adapter.getCategoryClicks());
    }

    @Override
    public void showPromoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container for the
        // view.
        final View dialogLayout = inflater.inflate(R.layout.activity_oneasics_promo, null);
        builder.setView(dialogLayout);

        // The dialog is created before the button listener is attached so the listener can capture
        // it and dismiss it.
        final AlertDialog dialog = builder.create();

        ((Button) dialogLayout.findViewById(ViewIds.button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Only empties the map; it stays allocated and is refilled by later lookups.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_categories, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClassCategoriesPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onDestroy();
        } else {
            // Reached when onViewCreated ran without an activity or never ran, so no presenter was
            // built.
            throw new UninitializedPropertyAccessException("presenter");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After super.onDestroyView the old hierarchy is gone, so cached views are dropped to
        // force fresh lookups against the next view.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        ClassCategoriesPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onResume();
        } else {
            throw new UninitializedPropertyAccessException("presenter");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ClassCategoriesPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onStart();
        } else {
            throw new UninitializedPropertyAccessException("presenter");
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The managers are obtained through each one's getInstance with this activity, and the
            // two intent helpers wrap the same activity.
            this.presenter = new ClassCategoriesPresenterImpl(this, SyncManager.Companion.getInstance(activity), AnalyticsManagerFactory.Companion.getInstance(activity), UserPreferences.Companion.getInstance(activity), new AndroidChallengeIntents(activity), new ActivityIntentFactory(activity));
            ClassCategoriesPresenter presenter = this.presenter;
            if (presenter != null) {
                // initialize is called once, right after construction, as the presenter interface
                // asks; the fragment lifecycle runs this before onStart and onResume.
                presenter.initialize();
                RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.categoriesRecyclerView);
                List<Integer> list = CollectionsKt.emptyList();
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(activity, 16, 16, 16, 16, 0, 8, list));
                RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(ViewIds.categoriesRecyclerView);
                // Vertical layout: each model is one full-width row, while carousel rows scroll
                // sideways inside.
                recyclerView2.setLayoutManager(new LinearLayoutManager(activity));
                return;
            }
            throw new UninitializedPropertyAccessException("presenter");
        }
    }

    /**
     * Returns null when the fragment has no view. An id with no match stores null, which counts as
     * a miss, so it is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Factory class for creating {@link ClassCategoriesFragment}.
     */
    public static final class Factory {
        private Factory() {
        }

        @NotNull
        public final ClassCategoriesFragment create() {
            return new ClassCategoriesFragment();
        }

        /**
         * The marker overload lets the outer class reach the private constructor to build the
         * single Companion instance.
         */
        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
