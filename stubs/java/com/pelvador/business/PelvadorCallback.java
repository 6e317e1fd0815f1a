// Stand-in for the business module's callback helper (the SDK's business module is not part of this repository).
package com.pelvador.business;

import com.pelvador.business.data.RequestCallback;

public class PelvadorCallback {
    public static void ErrorCallback(RequestCallback callback, int errorCode, String msg) {
        if (callback != null) {
            callback.onError(errorCode, msg);
        }
    }
}
