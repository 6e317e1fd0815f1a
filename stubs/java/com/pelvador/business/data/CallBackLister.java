// Stand-in for the business module's vss2 callback adapter (the SDK's business module is not part of this repository).
package com.pelvador.business.data;

import pelvador.com.vss2.CallBack;

/** A vss2 callback that forwards its result to a RequestCallback. */
public class CallBackLister implements CallBack<Object> {
    private final RequestCallback callback;

    public CallBackLister(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
