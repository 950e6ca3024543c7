/* Stand-in for OkGo's POST request (see com.lzy.okgo.OkGo): the params are its form fields. */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return builder.post(form.build());
    }
}
