// Stand-in for com.zhy.http.okhttp.callback.StringCallback (okhttputils, not served by any registry):
// the answer of OkHttpUtils' request as a String, called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
