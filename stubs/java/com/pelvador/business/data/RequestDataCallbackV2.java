// Stand-in for the business module's data callback (the SDK's business module is not part of this repository).
package com.pelvador.business.data;

public interface RequestDataCallbackV2<T> {
    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
