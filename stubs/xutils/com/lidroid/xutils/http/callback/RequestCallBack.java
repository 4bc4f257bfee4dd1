/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls.
 * HttpUtils calls every method of it on the main thread: onLoading while the answer arrives, then onSuccess
 * or onFailure once.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Transfer progress in bytes; total is -1 when the server sends no length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
