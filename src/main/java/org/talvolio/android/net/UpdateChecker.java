/*
 * Drives the self-update flow. checkUpdate posts the package name and channel to the update
 * service, and UpdateInfoCallback stores the parsed reply in the static updateInfo and posts 60.
 * showUpdateDialog then builds the dialog from that reply. Choosing to update starts an OkGo
 * download handled by ApkDownloadCallback, which uses context to start the installer. Because
 * updateInfo is shared by all these classes, showUpdateDialog must run only after a successful
 * parse.
 */
package org.talvolio.android.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.talvolio.android.AppConfig;
import org.talvolio.android.ChannelEnums;
import org.talvolio.android.R;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.UpdateInfo;
import org.talvolio.android.widget.AppDialog;

public final class UpdateChecker {
	/**
	 * Set by UpdateInfoCallback; null until a reply parses.
	 */
	public static UpdateInfo updateInfo;
	public Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri apkUri = Uri.fromFile(file);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		TalvoLio.handler.sendEmptyMessage(9999);
	}

	private void download(String url, AppDialog.Builder builder) {
		// Text after the last slash: ".../app-2.1.apk" gives "app-2.1.apk", and a url with no
		// slash is used whole.
		final String filename = url.substring(url.lastIndexOf("/") + 1);
		((GetRequest) OkGo.get(url).cacheMode(CacheMode.NO_CACHE))
				.execute(new ApkDownloadCallback(this, filename, builder));
	}

	public void checkUpdate() {
		if ("https://update.example/api/v1/update".equals("")) {
			return;
		}
		((PostRequest) OkGo.post("https://update.example/api/v1/update").tag(this)
				.params("package", AppConfig.packageName, new boolean[0])
				.params("channel", ChannelEnums.appChannel, new boolean[0])).
				execute(new UpdateInfoCallback(this));
	}

	public void showUpdateDialog() {
		AppDialog.Builder builder = new AppDialog.Builder(context);
		builder.message = new StringBuffer().append(context.getResources().getString(R.string.latest_version))
				.append(": " + updateInfo.release.versionName + "\n")
				.append(updateInfo.release.changeLog).toString();
		builder.setTitle(R.string.update_info);
		String cancel = context.getResources().getString(R.string.update_later);
		String confirm = context.getResources().getString(R.string.update_now);
		// Only versions newer than incompatibleVersion get a "later" button; older ones can only
		// update, and the dialog cannot be cancelled.
		if (AppConfig.versionCode > updateInfo.incompatibleVersion) {
			builder.setNegativeButton(cancel, new UpdateLaterListener(this));
		}
		builder.setPositiveButton(confirm, new UpdateNowListener(this, builder));
		AppDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Focus is requested after show so it starts on the update button.
		builder.positiveButton.requestFocus();
	}
}
