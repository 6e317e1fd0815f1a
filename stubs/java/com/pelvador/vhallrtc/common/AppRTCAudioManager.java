// Stand-in for the RTC client's audio routing (the SDK's RTC module is not part of this repository).
// It sets the real AudioManager for a call: communication mode and speakerphone at start, the earlier values back at stop.
package com.pelvador.vhallrtc.common;

import android.content.Context;
import android.media.AudioManager;

public class AppRTCAudioManager {
    private final AudioManager audioManager;
    private boolean running;
    private int savedMode;
    private boolean savedSpeakerphone;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(Object audioManagerEvents) {
        if (running) {
            return;
        }
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        running = true;
    }

    public void stop() {
        if (!running) {
            return;
        }
        audioManager.setMode(savedMode);
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        running = false;
    }
}
