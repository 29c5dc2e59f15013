// Stand-in for org.webrtc.SurfaceViewRenderer: a SurfaceView that paints the attached video track's state (id, enabled, mirror).
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public interface RendererEvents {
        void onFirstFrameRendered();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EglBase.Context eglContext;
    private boolean mirror;
    private VideoTrack track;

    public SurfaceViewRenderer(Context context) {
        this(context, null);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                render();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                render();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * rendererEvents is ignored, so onFirstFrameRendered never fires, unlike the real renderer.
     */
    public void init(EglBase.Context sharedContext, RendererEvents rendererEvents) {
        if (eglContext != null) throw new IllegalStateException("Already initialized");
        eglContext = sharedContext != null ? sharedContext : new EglBase.Context();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        render();
    }

    /**
     * Receives a whole track rather than a real VideoFrame, and ignores it until init has run.
     */
    @Override
    public void onFrame(VideoTrack track) {
        if (eglContext == null) return;
        this.track = track;
        render();
    }

    private void render() {
        SurfaceHolder holder = getHolder();
        Surface surface = holder.getSurface();
        if (track == null || surface == null || !surface.isValid()) return;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        try {
            canvas.drawColor(track.enabled() ? Color.DKGRAY : Color.BLACK);
            if (track.enabled()) {
                if (mirror) canvas.scale(-1, 1, canvas.getWidth() / 2f, 0);
                canvas.drawText(track.id(), 16, canvas.getHeight() / 2f, paint);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
