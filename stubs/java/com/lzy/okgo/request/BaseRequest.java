/*
 * Stand-in for OkGo's requests (see com.lzy.okgo.OkGo): the call runs on OkHttp's threads and the
 * callback's methods run on the main thread. An answer outside 2xx is an error.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {
    final String url;
    final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** NO_CACHE, the only mode, is what every request does. */
    public BaseRequest cacheMode(CacheMode cacheMode) {
        // The mode is ignored and nothing is ever cached, unlike OkGo, which caches according to
        // the mode.
        return this;
    }

    /** A later value for the same key replaces the earlier one. */
    public BaseRequest params(String key, String value, boolean... isReplace) {
        // isReplace is ignored, so false still replaces the value, unlike OkGo, which then keeps
        // every value for the key.
        params.put(key, value);
        return this;
    }

    abstract Request.Builder method(Request.Builder builder);

    public <T> void execute(final AbsCallback<T> callback) {
        Request request = method(new Request.Builder().url(url).tag(tag)).build();
        OkGo.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMainThread(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        throw new IOException("HTTP " + answer.code() + " from " + url);
                    }
                    T result = callback.convertResponse(answer);
                    onMainThread(() -> callback.onSuccess(result, call, answer));
                } catch (Exception e) {
                    onMainThread(() -> callback.onError(call, response, e));
                }
            }
        });
    }

    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
