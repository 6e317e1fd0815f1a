// Stand-in for the WebRTC EGL wrapper (the SDK's native rendering layer is not part of this repository).
// A plain stand-in: there is no GPU work, it only hands out one shared context.
package org.vhwebrtc;

public class EglBase {
    /** The shared rendering context that streams and render views are bound to. */
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
