/*
 * Receives interactive events through one callback, as an integer type and a string value.
 */
package com.pelvador.business_interactive.internal;

public interface VHInteractiveListener {
    void onEvent(int type, String value);
}
