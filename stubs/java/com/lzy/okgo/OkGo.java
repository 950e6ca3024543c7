/*
 * Stand-in for the OkGo HTTP library, which no registry serves: a small working replacement on
 * OkHttp 3, with only what this app calls.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkGo {
    /** Shared by every request. */
    public static final OkHttpClient client = new OkHttpClient();

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
