/*
 * Lets the info presenter close its screen or open the challenge list.
 */
package com.ixmevel.asicsstudio.challenge;

public interface InfoView {

    void dismiss();

    void openChallengeList();
}
