/* Stand-in for xUtils' RequestCallBack (com.lidroid.xutils), written for this app: the result
   of HttpUtils.send, always delivered on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /**
     * xUtils also offers onStart and onLoading hooks; this stub has none.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
