/*
 * Builds Android intents for the two challenge screens from the stored Context: the info screen,
 * with a flag for its join button, and the challenge list screen.
 */
package com.ixmevel.asicsstudio.challenge;

import android.content.Context;
import android.content.Intent;

public final class AndroidChallengeIntents implements ChallengeIntents {

    private final Context context;

    public AndroidChallengeIntents(Context context) {
        this.context = context;
    }

    @Override
    public Intent createInfoIntent(boolean showButton) {
        Intent intent = new Intent(this.context, TwentyOneDayChallengeInfoActivity.class);
        // TwentyOneDayChallengeInfoActivity reads this key in onCreate and hides its join button
        // when it is false or absent.
        intent.putExtra("EXTRA_SHOW_BUTTON", showButton);
        return intent;
    }

    @Override
    public Intent createListIntent() {
        return new Intent(this.context, TwentyOneDayChallengeListActivity.class);
    }
}
