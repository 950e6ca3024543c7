/*
 * Handles a tap on a channel row: moves the highlight, then requests playback when the channel has
 * a non-empty address. Public channels play with an empty code. Private channels use the code
 * saved in access_code for their chid, and open the access code dialog only when no saved code is
 * found or it is empty; the dialog's save listener then stores the code and plays.
 */
package org.talvolio.android.channel;

import android.database.Cursor;
import android.view.View;

import org.talvolio.android.beans.ChannelBean;
import org.talvolio.android.db.DbHelper;

final class ChannelClickListener implements View.OnClickListener {

    final ChannelAdapter adapter;
    final int position;
    final ChannelBean bean;

    ChannelClickListener(ChannelAdapter adapter, int position, ChannelBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        // The old row is redrawn first to drop its highlight, then the new one to gain it.
        this.adapter.notifyItemChanged(this.adapter.selectedPosition);
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyItemChanged(this.adapter.selectedPosition);

        final String url = this.bean.address;
        // With no address, the tap only changes the selection.
        if (url != null && !url.equals("")) {
            if (this.bean.type.equals("private")) {
                // Look up a saved access code for this channel
                final DbHelper dbHelper = this.adapter.dbHelper;
                final int chid = this.bean.chid;
                final Cursor cursor = dbHelper.db.rawQuery("select * from access_code where chid = ?",
                        new String[]{String.valueOf(chid)});
                final String accessCode;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Only the first matching row is used.
                    accessCode = cursor.getString(cursor.getColumnIndex("ac"));
                }
                else {
                    accessCode = "";
                }
                // Closed in both branches before any dialog opens or message is sent.
                if (cursor != null) {
                    cursor.close();
                }
                if (accessCode.equals("")) {
                    this.adapter.showAccessCodeDialog(this.bean);
                }
                else {
                    ChannelAdapter.sendPlayMessage(this.bean, accessCode);
                }
            }
            else {
                ChannelAdapter.sendPlayMessage(this.bean, "");
            }
        }
    }
}
