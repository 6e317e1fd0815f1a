// Stand-in for the RTC client's result callback (the SDK's RTC module is not part of this repository).
package com.pelvador.vhallrtc.client;

public interface FinishCallback {
    /** code 200 is success; any other code is a refusal with a readable message. */
    void onFinish(int code, String message);
}
