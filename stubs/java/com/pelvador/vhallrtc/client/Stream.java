// Stand-in for the RTC client's media stream (the SDK's RTC module is not part of this repository).
// No real media: the camera is a plain stand-in. It keeps the stream's option, attributes, owner,
// type, capture size and rate, camera side, audio mute, beautify switch and level, views and life state.
package com.pelvador.vhallrtc.client;

import android.content.Context;

import org.json.JSONObject;
import org.vhwebrtc.EglBase;

import java.util.ArrayList;
import java.util.List;

public class Stream {
    private static final int TYPE_AUDIO_ONLY = 0;

    public enum PelvadorStreamType {
        PelvadorStreamTypeAudioAndVideo(2);

        private final int value;

        PelvadorStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PelvadorFrameResolutionValue {
        PelvadorFrameResolution192x144(0, 192, 144),
        PelvadorFrameResolution240x160(1, 240, 160),
        PelvadorFrameResolution320x240(2, 320, 240),
        PelvadorFrameResolution480x360(3, 480, 360),
        PelvadorFrameResolution570x432(4, 570, 432),
        PelvadorFrameResolution640x480(5, 640, 480);

        private final int value;
        private final int width;
        private final int height;

        PelvadorFrameResolutionValue(int value, int width, int height) {
            this.value = value;
            this.width = width;
            this.height = height;
        }

        public int getValue() {
            return value;
        }
    }

    public final JSONObject option;
    public String attributes;
    public String userId;
    /** Given by the media server when the stream is published; remote copies keep the publisher's id. */
    public String streamId;
    public int width;
    public int height;
    public int fps = 20;
    public boolean frontCamera = true;
    public boolean audioMuted;
    public boolean beautify;
    public int beautifyLevel;
    public final List<VHRenderView> renderViews = new ArrayList<>();
    public boolean statsRunning = true;
    public boolean disposed;

    public Stream(Context context, EglBase eglBase, Object peerConnectionFactory, JSONObject option, String attributes) {
        this.option = option == null ? new JSONObject() : option;
        this.attributes = attributes;
        int type = this.option.optInt("frameResolutionType", PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue());
        for (PelvadorFrameResolutionValue resolution : PelvadorFrameResolutionValue.values()) {
            if (resolution.value == type) {
                width = resolution.width;
                height = resolution.height;
            }
        }
    }

    public void stopStats() {
        statsRunning = false;
    }

    public void dispose() {
        renderViews.clear();
        statsRunning = false;
        disposed = true;
    }

    public int getStreamType() {
        return option.optInt("streamType", PelvadorStreamType.PelvadorStreamTypeAudioAndVideo.getValue());
    }

    public boolean hasVideo() {
        return getStreamType() != TYPE_AUDIO_ONLY;
    }

    public void removeAllRenderView() {
        renderViews.clear();
    }

    public void addRenderView(VHRenderView view) {
        if (view != null && !renderViews.contains(view)) {
            renderViews.add(view);
        }
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getUserAttributes() {
        return attributes;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void ChangeCarameFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public void muteAudio(Object callback) {
        audioMuted = true;
    }

    public void setEnableBeautify(boolean enable) {
        beautify = enable;
    }

    public void setBeautifyLevel(int level) {
        beautifyLevel = level;
    }
}
