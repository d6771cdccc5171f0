package com.ixmevel.asicsstudio.util

import android.app.Activity
import android.os.Bundle

/**
 * Where links to the app arrive (workoutapp:// and the web form): hands the link to DeeplinkHandler,
 * which opens its screen, and closes without showing anything.
 */
class LinkDispatcherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeeplinkHandler(this).handleIntent(intent)
        finish()
    }
}
