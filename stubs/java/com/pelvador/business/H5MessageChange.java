// Stand-in for the business module's IM listener (the SDK's business module is not part of this repository).
// The IM clients hand it the channel's events: a kick calls kickedOut(), a speaker switch onVRtcSpeakerSwitch(userId).
package com.pelvador.business;

import com.pelvador.business.data.WebinarInfo;

public class H5MessageChange {
    public static final String KICK = "kick";
    public static final String SPEAKER_SWITCH = "vrtc_speaker_switch";

    public interface WebinarInfoChangeCallBack {
        void kickedOut();

        void dataChange(WebinarInfo data);

        default void onVRtcSpeakerSwitch(String targetId) {
        }
    }

    private final WebinarInfoChangeCallBack changeCallBack;

    public H5MessageChange(MessageServer.Callback messageCallback, ChatServer.Callback chatCallback, WebinarInfo info, WebinarInfoChangeCallBack changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    public void onMessage(String event, String userId) {
        if (KICK.equals(event)) {
            changeCallBack.kickedOut();
        } else if (SPEAKER_SWITCH.equals(event)) {
            changeCallBack.onVRtcSpeakerSwitch(userId);
        }
    }
}
