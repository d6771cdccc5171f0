package com.ixmevel.asicsstudio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.onboarding.SignupActivity;

/**
 * The app's start: a signed-in user (one whose token UserPreferences holds) goes to the main
 * screen, anyone else to the welcome screen. The screen it opens starts a new task, so sign-in and
 * sign-out leave nothing behind it.
 */
public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = UserPreferences.Companion.getInstance(this).isLoggedIn();
        Intent intent = new Intent(this, signedIn ? MainActivity.class : SignupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
