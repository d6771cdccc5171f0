package com.ixmevel.asicsstudio.util

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Shows an alert with an OK button and, when cancelTitle is given, a cancel button. Each button
 * runs its action, if any, and closes the dialog.
 */
object AlertDialogHelper {

    fun show(context: Context,
             title: String,
             message: String,
             okTitle: String,
             onOk: (() -> Unit)?,
             cancelTitle: String?,
             onCancel: (() -> Unit)?) {
        val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okTitle) { _, _ -> onOk?.invoke() }
        if (cancelTitle != null) {
            builder.setNegativeButton(cancelTitle) { _, _ -> onCancel?.invoke() }
        }
        builder.show()
    }
}
