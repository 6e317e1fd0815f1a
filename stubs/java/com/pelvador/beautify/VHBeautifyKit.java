// Stand-in for the SDK's beautify engine (the SDK's beautify module is not part of this repository).
// A plain stand-in: no image work, it keeps the switch.
package com.pelvador.beautify;

public class VHBeautifyKit {
    private static final VHBeautifyKit INSTANCE = new VHBeautifyKit();
    public boolean beautifyEnabled;

    public static VHBeautifyKit getInstance() {
        return INSTANCE;
    }

    public void setBeautifyEnable(boolean enable) {
        beautifyEnabled = enable;
    }
}
