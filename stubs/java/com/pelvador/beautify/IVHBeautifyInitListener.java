// Stand-in for the SDK's beautify licence listener (the SDK's beautify module is not part of this repository).
package com.pelvador.beautify;

public interface IVHBeautifyInitListener {
    void onSuccess();

    void onError(int code, String msg);
}
