// Stand-in for the SDK's message connection types (the SDK's message module is not part of this repository).
package com.pelvador.message;

public class ConnectServer {
    public enum State {
        STATE_CONNECTED,
        STATE_DISCONNECTED
    }
}
