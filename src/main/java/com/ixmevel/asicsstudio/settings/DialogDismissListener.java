/*
 * Click listener that dismisses the AlertDialog held in a shared Ref.ObjectRef, so it can be
 * attached before the dialog it closes is built.
 */
package com.ixmevel.asicsstudio.settings;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

final class DialogDismissListener implements View.OnClickListener {
    final Ref.ObjectRef dialogRef;

    DialogDismissListener(Ref.ObjectRef dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is read at click time, not at construction, so it only has to be assigned
        // before the first click.
        AlertDialog dialog = (AlertDialog) this.dialogRef.element;
        if (dialog != null) {
            dialog.dismiss();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
    }
}
