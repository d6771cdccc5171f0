/*
 * Abstracts creating the intents for the challenge info and list screens.
 */
package com.ixmevel.asicsstudio.challenge;

import android.content.Intent;

public interface ChallengeIntents {

    Intent createInfoIntent(boolean showButton);

    Intent createListIntent();
}
