/* Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo). */
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        // The params are never put in the URL, unlike OkGo, which sends them as the query string.
        return builder.get();
    }
}
