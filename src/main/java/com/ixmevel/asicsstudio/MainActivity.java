/*
 * Hosts two tabs in one container. Each bottom navigation selection builds a new fragment for the
 * chosen tab and replaces whatever the container held. On first creation the activity shows the
 * categories tab itself, because the listener only answers selections.
 */
package com.ixmevel.asicsstudio;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixmevel.asicsstudio.challengelist.ClassCategoriesFragment;
import com.ixmevel.asicsstudio.history.HistoryFragment;

/**
 * The main screen: the class categories tab and the history tab, switched by the bottom
 * navigation.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(ViewIds.bottomNavigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The navigation marks the item as selected only when this returns true, so an
                // unknown item stays unselected.
                return showTab(item.getItemId());
            }
        });
        // A recreated activity gets its tab's fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showTab(ViewIds.action_workouts);
        }
    }

    private boolean showTab(int itemId) {
        Fragment fragment;
        if (itemId == ViewIds.action_workouts) {
            fragment = ClassCategoriesFragment.Companion.create();
        } else if (itemId == ViewIds.action_history) {
            fragment = HistoryFragment.Companion.newInstance();
        } else {
            return false;
        }
        // replace drops the previous tab's fragment. Since nothing is added to the back stack,
        // Back leaves the screen rather than going back to the earlier tab.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.container, fragment).commit();
        return true;
    }
}
