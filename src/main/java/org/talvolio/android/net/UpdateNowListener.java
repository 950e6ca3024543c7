/*
 * Handles the update-now button. It starts downloading the release package named in
 * UpdateChecker.updateInfo, with a file name taken from the text after the url's last slash, and
 * disables the dialog's buttons while the download runs. ApkDownloadCallback reports progress into
 * the same builder and enables the buttons again if the download fails.
 */
package org.talvolio.android.net;

import android.content.DialogInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import org.talvolio.android.AppConfig;
import org.talvolio.android.R;
import org.talvolio.android.widget.AppDialog;

public final class UpdateNowListener implements DialogInterface.OnClickListener {
    final UpdateChecker updateChecker;
    final AppDialog.Builder builder;

    public UpdateNowListener(UpdateChecker checker, AppDialog.Builder builder) {
        updateChecker = checker;
        this.builder = builder;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String url = UpdateChecker.updateInfo.release.url;
        final String filename = url.substring(url.lastIndexOf("/") + 1);
        ((GetRequest) OkGo.get(url).cacheMode(CacheMode.NO_CACHE))
                .execute(new ApkDownloadCallback(updateChecker, filename, builder));
        // Disabling the button keeps a second press from starting a parallel download.
        builder.positiveButton.setClickable(false);
        builder.positiveButton.setFocusable(false);
        builder.positiveButton.setFocusableInTouchMode(false);
        // Uses the same version test as showUpdateDialog, since the negative button exists only
        // when that test passed.
        if (AppConfig.versionCode > UpdateChecker.updateInfo.incompatibleVersion) {
            int color = updateChecker.context.getResources().getColor(R.color.dialog_btn_text);
            builder.negativeButton.setTextColor(color);
            builder.negativeButton.setFocusable(false);
            builder.negativeButton.setClickable(false);
            builder.negativeButton.setFocusableInTouchMode(false);
        }
    }
}
