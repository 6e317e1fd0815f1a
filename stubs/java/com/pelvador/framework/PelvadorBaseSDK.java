// Stand-in for the SDK framework's entry point (the SDK's framework module is not part of this repository).
// initBeautify stands for the beautify licence check: there is no licence server here, so it always refuses.
package com.pelvador.framework;

import com.pelvador.beautify.IVHBeautifyInitListener;

public class PelvadorBaseSDK {
    private static final PelvadorBaseSDK INSTANCE = new PelvadorBaseSDK();

    public static PelvadorBaseSDK getInstance() {
        return INSTANCE;
    }

    public void initBeautify(String token, IVHBeautifyInitListener listener) {
        listener.onError(403, "the beautify licence was refused");
    }
}
