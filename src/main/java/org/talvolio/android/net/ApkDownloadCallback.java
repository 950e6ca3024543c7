/*
 * Receives the downloaded update package through OkGo's file callback and hands it to the system
 * package installer on success. It also keeps the update dialog in step with the download.
 * Progress callbacks swap the dialog's button bar for its progress bar. An error brings the
 * buttons back and makes them usable again, undoing what UpdateNowListener disabled when the
 * download began. It reads UpdateChecker.updateInfo, so that shared field must be set before a
 * download starts.
 */
package org.talvolio.android.net;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.talvolio.android.AppConfig;
import org.talvolio.android.R;
import org.talvolio.android.SopApplication;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.utils.Prefs;
import org.talvolio.android.widget.AppDialog;

final class ApkDownloadCallback extends FileCallback {
    final UpdateChecker updateChecker;
    final AppDialog.Builder dialog;

    /**
     * s is the file name the download is saved under, passed straight to FileCallback.
     */
    ApkDownloadCallback(UpdateChecker checker, String s, AppDialog.Builder dialog) {
        super(s);
        updateChecker = checker;
        this.dialog = dialog;
    }

    public final void onSuccess(File file, Call call, Response response) {
        installApk(file);
    }

    /**
     * Opens the file with an ACTION_VIEW intent typed as an Android package, then posts 9999 to
     * TalvoLio.handler and shows a toast; the new-task flag lets startActivity work from a context
     * that is not an activity.
     */
    private void installApk(File file) {
        UpdateChecker checker = this.updateChecker;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri apkUri = Uri.fromFile(file);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        checker.context.startActivity(intent);
        TalvoLio.handler.sendEmptyMessage(9999);
        Toast.makeText(SopApplication.getAppContext(), "DownLoad Success!", Toast.LENGTH_SHORT).show();
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        dialog.buttonBar.setVisibility(View.GONE);
        dialog.progressBar.setVisibility(View.VISIBLE);
        // progress runs from 0 to 1, so 0.375 becomes 37; the cast truncates.
        dialog.progressBar.setProgress((int) (progress * 100));
        dialog.buttonBar.requestFocus();
    }

    public void onError(Call call, Response response, Exception e) {
        String msg = "Download error, retry later!";
        Prefs.showMessage(msg);
        dialog.buttonBar.setVisibility(View.VISIBLE);
        dialog.positiveButton.setClickable(true);
        dialog.positiveButton.setFocusable(true);
        dialog.positiveButton.setFocusableInTouchMode(true);
        // The negative button is restored only when it was added, under the same version test as
        // in UpdateChecker.showUpdateDialog: version 12 against incompatible 10 restores it, while
        // 10 against 10 leaves it alone.
        if (AppConfig.versionCode > UpdateChecker.updateInfo.incompatibleVersion) {
            int color = updateChecker.context.getResources().getColor(R.color.dialog_btn_text);
            dialog.negativeButton.setTextColor(color);
            dialog.negativeButton.setFocusable(true);
            dialog.negativeButton.setClickable(true);
            dialog.negativeButton.setFocusableInTouchMode(true);
        }
    }
}
