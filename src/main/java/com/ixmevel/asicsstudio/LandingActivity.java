package com.ixmevel.asicsstudio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.util.DeeplinkHandler;
import com.ixmevel.asicsstudio.util.DeeplinkIntents;

import kotlin.Unit;

/**
 * The app's start: a signed-in user (one whose token UserPreferences holds) goes to the main
 * screen, anyone else to the welcome screen. The screen it opens starts a new task, so sign-in and
 * sign-out leave nothing behind it. A signed-in user with a link kept from before sign-in is taken
 * there instead.
 */
public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserPreferences prefs = UserPreferences.Companion.getInstance(this);
        String link = prefs.getPendingDeeplink();
        if (prefs.isLoggedIn() && link != null) {
            // The link kept while signed out opens once, as if it had just been tapped, on the
            // catalogue the sync stores (a refused or failed sync leaves what is stored).
            prefs.setPendingDeeplink(null);
            SyncManager.Companion.getInstance(this).syncClasses(true, false).onErrorComplete()
                    .subscribe(() -> new DeeplinkHandler(this).handleLink(link, uri -> {
                        finish();
                        return Unit.INSTANCE;
                    }));
            return;
        }
        Intent intent = new DeeplinkIntents().landingIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
