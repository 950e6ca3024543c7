/*
 * Parses the update service's reply into UpdateChecker.updateInfo and signals TalvoLio.handler: 60
 * after a parse attempt, 61 on a network error.
 */
package org.talvolio.android.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.UpdateInfo;

public final class UpdateInfoCallback extends StringCallback {
    final UpdateChecker updateChecker;

    public UpdateInfoCallback(UpdateChecker checker) {
        super();
        updateChecker = checker;
    }

    public final void onSuccess(String msg, Call call, Response response) {
        parseUpdateInfo(msg, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        TalvoLio.handler.sendEmptyMessage(61);
    }

    private void parseUpdateInfo(String msg, Response response) {
        // A reply without a successful status posts nothing at all; within this branch, 60 is sent
        // even when parsing fails, leaving updateInfo as it was.
        if (response.isSuccessful()) {
            try {
                UpdateChecker.updateInfo = JSON.parseObject(msg, UpdateInfo.class);
            } catch (Exception e) {
                Log.d("BSUpdate", "parse channel data error!");
            } finally {
                TalvoLio.handler.sendEmptyMessage(60);
            }
        }
    }
}
