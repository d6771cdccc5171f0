/*
 * Hosts the 21-day challenge list. onCreate builds a ChallengeListPresenter from the sync and
 * analytics singletons and two intent factories, starts it, and then sets up the title, the up
 * button and the recycler view. The presenter supplies cells through showClasses, which installs a
 * new ClassListAdapter and returns its click stream. It navigates through openClassDetails or
 * startActivity. The presenter's onStart and onDestroy run from this activity's onCreate and
 * onDestroy, and the info menu item forwards to onInfoClicked.
 */
package com.ixmevel.asicsstudio.challenge;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory;
import com.ixmevel.asicsstudio.challengelist.ChallengeListPresenter;
import com.ixmevel.asicsstudio.challengelist.LifecycleCallbacks;
import com.ixmevel.asicsstudio.classDetails.ClassDetailsActivity;
import com.ixmevel.asicsstudio.classList.CellModel;
import com.ixmevel.asicsstudio.classList.ClassListAdapter;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.collections.CollectionsKt;

public final class TwentyOneDayChallengeListActivity extends AppCompatActivity
        implements ChallengeListView {

    /**
     * Raw map from view id to View, allocated on the first lookup; a null lookup result is stored
     * but searched again next time.
     */
    private HashMap viewCache;

    /**
     * Typed as LifecycleCallbacks, the only presenter interface this activity calls; it stays null
     * until onCreate.
     */
    public LifecycleCallbacks presenter;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_twenty_one_day_challenge_list);
        this.presenter = new ChallengeListPresenter(this, SyncManager.Companion.getInstance(this), AnalyticsManagerFactory.Companion.getInstance(this), new AndroidChallengeIntents(this), new ActivityIntentFactory(this));
        LifecycleCallbacks lifecycleCallbacks = this.presenter;
        // Called from onCreate rather than onStart, so it runs once per activity instance and is
        // paired with onDestroy below.
        lifecycleCallbacks.onStart();
        setTitle(getString(R.string.twentyOneDayChallengeTitle));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.challengeList);
        // The layout manager and spacing decoration are set before any adapter arrives through
        // showClasses.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.challengeList);
        List<Integer> list = CollectionsKt.emptyList();
        recyclerView2.addItemDecoration(new GridSpacingItemDecoration(this, 16, 16, 16, 16, 8, 8, list));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // android.R.id.summary is this item's id, and onOptionsItemSelected matches on it.
        menu.add(0, android.R.id.summary, 0, "").setIcon(R.drawable.ic_action_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        Drawable icon = menu.findItem(android.R.id.summary).getIcon();
        // mutate gives this item its own drawable state, so setting alpha to 255 (fully opaque)
        // does not change other users of the same drawable.
        icon.mutate();
        icon.setAlpha(255);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleCallbacks lifecycleCallbacks = this.presenter;
        // Ends the presenter lifecycle that began with onStart in onCreate.
        lifecycleCallbacks.onDestroy();
    }

    @Override
    public void openClassDetails(FitnessClass fitnessClass) {
        Intent intent = new Intent(this, ClassDetailsActivity.class);
        intent.putExtra("EXTRA_CLASS", fitnessClass);
        // Opening from the challenge list always passes false for EXTRA_REQUIRE_SUBSCRIPTION.
        intent.putExtra("EXTRA_REQUIRE_SUBSCRIPTION", false);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // A null item falls through, and it is still reported as handled.
        if (menuItem != null) {
            int itemId = menuItem.getItemId();
            // The info item goes to the presenter; home, the up arrow enabled in onCreate, closes
            // this screen.
            if (itemId != android.R.id.summary) {
                if (itemId == android.R.id.home) {
                    finish();
                }
            } else {
                LifecycleCallbacks lifecycleCallbacks = this.presenter;
                lifecycleCallbacks.onInfoClicked();
            }
        }
        // Returns true for every item, including ids that match no branch.
        return true;
    }

    @Override
    public Observable<Integer> showClasses(List<CellModel> list) {
        // Each call installs a fresh adapter, so clicks on the new cells arrive only on the stream
        // this call returns.
        ClassListAdapter classListAdapter = new ClassListAdapter(list);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.challengeList);
        recyclerView.setAdapter(classListAdapter);
        return classListAdapter.getClickSubject();
    }
}
