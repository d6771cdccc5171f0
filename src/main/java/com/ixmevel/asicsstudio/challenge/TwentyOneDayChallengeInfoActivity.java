/*
 * Shows the 21-day challenge info screen and wires it to a DefaultInfoPresenter that it creates in
 * onCreate. The join button's visibility comes from the launching intent's EXTRA_SHOW_BUTTON
 * extra, and Picasso loads the instructor photo. Both buttons forward taps to the presenter. The
 * presenter calls back through dismiss or openChallengeList, and each of these finishes this
 * activity.
 */
package com.ixmevel.asicsstudio.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.util.CustomImageButton;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public final class TwentyOneDayChallengeInfoActivity extends AppCompatActivity
        implements InfoView {

    /**
     * Raw map from view id to View, allocated on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Stays null until onCreate assigns it, so getPresenter returns null if it is called earlier.
     */
    public InfoPresenter presenter;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        // A null result from findViewById is stored too, but get then returns null again, so a
        // missing id is looked up anew on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_twenty_one_day_challenge_info);
    
        AppCompatButton button = (AppCompatButton) findCachedView(ViewIds.joinButton);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The join button shows only when the launching intent sets EXTRA_SHOW_BUTTON to true.
        // Missing extras hide it.
        button.setVisibility((extras == null || !extras.getBoolean("EXTRA_SHOW_BUTTON")) ? View.GONE : View.VISIBLE);
        // Created before trackViewed and before the click listeners, all of which reach it through
        // getPresenter.
        this.presenter = new DefaultInfoPresenter(this, AnalyticsManagerFactory.Companion.getInstance(this));
        getPresenter().trackViewed();
        RequestCreator requestCreator = Picasso.get().load("https://images.example/instructors/instructor.jpg");
        requestCreator.placeholder(R.drawable.photo_placeholder);
        // Resizes the photo to a 100dp square, converted to pixels for this screen's density, with
        // no fade-in, into the circular image view.
        requestCreator.resize(UiExtensionsKt.pixelsFromDp(this, 100), UiExtensionsKt.pixelsFromDp(this, 100));
        requestCreator.noFade();
        requestCreator.into((CircleImageView) findCachedView(ViewIds.instructorImage));
        ((CustomImageButton) findCachedView(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onCloseClicked();
            }
        });
        ((AppCompatButton) findCachedView(ViewIds.joinButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onJoinClicked();
            }
        });
    }


    @Override
    public void dismiss() {
        finish();
    }

    public final InfoPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void openChallengeList() {
        // Finishing after the list starts takes this screen off the back stack, so back from the
        // list does not return here.
        startActivity(new Intent(this, TwentyOneDayChallengeListActivity.class));
        finish();
    }
}
