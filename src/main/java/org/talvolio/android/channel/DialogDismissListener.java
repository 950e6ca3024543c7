/*
 * Hides the soft keyboard that showAccessCodeDialog forced open, whenever the access code dialog
 * is dismissed.
 */
package org.talvolio.android.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final ChannelAdapter adapter;
    final InputMethodManager inputMethodManager;

    DialogDismissListener(final ChannelAdapter adapter, final InputMethodManager inputMethodManager) {
        this.adapter = adapter;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // The token comes from the adapter's window, so its context must be an Activity or this
        // cast throws.
        this.inputMethodManager.hideSoftInputFromWindow(((Activity)this.adapter.context).getWindow().getDecorView().getWindowToken(), 0);
    }
}
