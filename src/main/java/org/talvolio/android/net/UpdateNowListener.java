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
    final AppDialog.Builder dialog;

    public UpdateNowListener(UpdateChecker checker, AppDialog.Builder dialog) {
        updateChecker = checker;
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialog, int which) {
        UpdateChecker checker = updateChecker;
        String url = UpdateChecker.updateInfo.release.url;
        final AppDialog.Builder builder = this.dialog;
        final String filename = url.substring(url.lastIndexOf("/") + 1);
        ((GetRequest) OkGo.get(url).cacheMode(CacheMode.NO_CACHE))
                .execute(new ApkDownloadCallback(checker, filename, builder));
        builder.positiveButton.setClickable(false);
        builder.positiveButton.setFocusable(false);
        builder.positiveButton.setFocusableInTouchMode(false);
        if (AppConfig.versionCode > UpdateChecker.updateInfo.incompatibleVersion) {
            int color = updateChecker.context.getResources().getColor(R.color.dialog_btn_text);
            builder.negativeButton.setTextColor(color);
            builder.negativeButton.setFocusable(false);
            builder.negativeButton.setClickable(false);
            builder.negativeButton.setFocusableInTouchMode(false);
        }
    }
}
