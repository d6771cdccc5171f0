/*
 * Screen contract: start activities and show the RunKeeper-installed dialog.
 */
package com.ixmevel.asicsstudio.onboarding;

import android.content.Intent;

public interface AuthView {

    void startActivity(Intent intent);

    void showRunKeeperInstalledDialog();
}
