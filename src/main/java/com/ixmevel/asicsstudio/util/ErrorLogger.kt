package com.ixmevel.asicsstudio.util

import android.content.Context
import android.util.Log

/**
 * Writes handled errors to the device log, tagged with their type and the object that reported
 * them.
 */
class ErrorLogger {
    fun logError(context: Context?, type: ErrorType, source: Any?, error: Throwable) {
        Log.e(TAG, "${type.name} in ${source?.javaClass?.name}: ${error.message}", error)
    }

    companion object {
        const val TAG = "ErrorLogger"
    }
}
