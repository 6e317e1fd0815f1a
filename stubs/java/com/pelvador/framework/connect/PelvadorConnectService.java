// Stand-in for the SDK framework's connection service types (the SDK's framework module is not part of this repository).
package com.pelvador.framework.connect;

import com.pelvador.message.ConnectServer;

public class PelvadorConnectService {
    public interface OnConnectStateChangedListener {
        void onStateChanged(ConnectServer.State state, int action);
    }
}
