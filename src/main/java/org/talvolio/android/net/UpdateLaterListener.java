/*
 * Dismisses the dialog it is clicked in and does nothing else, whichever button reports the click.
 */
package org.talvolio.android.net;

import android.content.DialogInterface;

/**
 * Closes the update dialog; the update is offered again at the next start.
 */
public final class UpdateLaterListener implements DialogInterface.OnClickListener {
    public UpdateLaterListener(UpdateChecker checker) {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
