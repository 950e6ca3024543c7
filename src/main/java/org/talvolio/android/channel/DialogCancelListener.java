/*
 * Hides the soft keyboard that showAccessCodeDialog forced open, once the access code dialog is
 * cancelled.
 */
package org.talvolio.android.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    final ChannelAdapter adapter;
    final InputMethodManager inputMethodManager;

    DialogCancelListener(final ChannelAdapter adapter, final InputMethodManager inputMethodManager) {
        this.adapter = adapter;
        this.inputMethodManager = inputMethodManager;
    }

    public final void onCancel(final DialogInterface dialogInterface) {
        // Uses the adapter's window token, so the adapter's context must be an Activity for this
        // cast to succeed.
        this.inputMethodManager.hideSoftInputFromWindow(((Activity)this.adapter.context).getWindow().getDecorView().getWindowToken(), 0);
    }
}
