// Stand-in for the business module's event bus (the SDK's business module is not part of this repository).
// Each event is written as one VLog line.
package com.pelvador.business.core;

import com.pelvador.logmanager.VLog;

public class VHEventManager {
    private static final VHEventManager INSTANCE = new VHEventManager();

    public static VHEventManager share() {
        return INSTANCE;
    }

    public void notifyEvent(int code, String msg, String data, Object extra) {
        VLog.i("VHEventManager", code + " " + msg + " " + data);
    }
}
