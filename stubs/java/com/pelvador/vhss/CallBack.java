// Stand-in for the vhss module's result callback (the SDK's vhss module is not part of this repository).
package com.pelvador.vhss;

public interface CallBack<T> {
    void onSuccess(T t);

    void onError(int errorCode, String msg);
}
