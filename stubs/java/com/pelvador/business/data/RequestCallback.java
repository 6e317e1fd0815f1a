// Stand-in for the business module's result callback (the SDK's business module is not part of this repository).
package com.pelvador.business.data;

public interface RequestCallback {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
