// Stand-in for the Facebook SDK's CallbackManager (only the members this app calls): it owns no
// request codes, as the stand-in LoginManager starts no activity.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
