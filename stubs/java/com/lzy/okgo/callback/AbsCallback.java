/* Stand-in for OkGo's callbacks (see com.lzy.okgo.OkGo): convertResponse runs off the main thread, the rest on it. */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came. */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheSuccess(T t, Call call) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    /** progress runs from 0 to 1; networkSpeed is in bytes a second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
