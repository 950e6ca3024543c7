/* Stand-in for OkGo's StringCallback (see com.lzy.okgo.OkGo): hands on the body as text. */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(Response response) throws Exception {
        return response.body().string();
    }
}
