// Stand-in for org.webrtc.EglBase (shared GL context holder for renderers).
package org.webrtc;

public class EglBase {
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    // Frees the GL context; nothing is held here.
    public void release() {
    }
}
