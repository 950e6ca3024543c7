/*
 * Saves the access code entered for a private channel and then starts playback. When invoked as
 * the dialog builder's OK listener, it reads the code from the holder it shares with that builder,
 * writes a chid and code row into the access_code table, then sends the play message with that
 * code. A later tap on the same channel finds the saved row and skips the dialog.
 */
package org.talvolio.android.channel;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import org.talvolio.android.beans.ChannelBean;
import org.talvolio.android.db.DbHelper;
import org.talvolio.android.utils.AccessCodeHolder;

final class AccessCodeSaveListener implements DialogInterface.OnClickListener {

    final ChannelAdapter adapter;
    final AccessCodeHolder holder;
    final ChannelBean bean;

    AccessCodeSaveListener(final ChannelAdapter adapter, final AccessCodeHolder accessCodeHolder, final ChannelBean bean) {
        this.adapter = adapter;
        this.holder = accessCodeHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final DbHelper dbHelper = this.adapter.dbHelper;
        final int chid = this.bean.chid;
        // Read at click time, so it holds whatever was put into the shared holder after this
        // listener was built.
        final String accessCode = this.holder.code;
        final ContentValues values = new ContentValues();
        values.put("chid", chid);
        values.put("ac", accessCode);
        // A row clashing on a unique constraint is overwritten
        // instead of failing the insert.
        dbHelper.db.insertWithOnConflict("access_code", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        ChannelAdapter.sendPlayMessage(this.bean, this.holder.code);
    }
}
