// Stand-in for the vhss module's interact API (the SDK's vhss module is not part of this repository).
// It answers from com.pelvador.standin.ApiServer's room rules, for the caller.
package com.pelvador.vhss.network;

import com.pelvador.standin.ApiServer;
import com.pelvador.vhss.CallBack;

import java.util.function.Consumer;

public class InteractNetworkRequest {
    private static void act(String roomId, CallBack callBack, Consumer<ApiServer.Webinar> rule) {
        ApiServer.answer(() -> {
            ApiServer.Webinar webinar = ApiServer.get().room(roomId);
            rule.accept(webinar);
            return webinar.id;
        }, result -> {
            if (callBack != null) {
                callBack.onSuccess(result);
            }
        }, (code, reason) -> {
            if (callBack != null) {
                callBack.onError(code, reason);
            }
        });
    }

    /** Takes the caller off the mic; the callback may be null. */
    public static void ownerNoSpeak(String roomId, CallBack callBack) {
        act(roomId, callBack, webinar -> ApiServer.get().downMic(webinar, null));
    }

    public static void speak(String roomId, CallBack callBack) {
        act(roomId, callBack, ApiServer.get()::speak);
    }

    public static void apply(String roomId, CallBack callBack) {
        act(roomId, callBack, ApiServer.get()::apply);
    }

    public static void cancelApply(String roomId, CallBack callBack) {
        act(roomId, callBack, ApiServer.get()::cancelApply);
    }

    public static void agreeInvite(String roomId, CallBack callBack) {
        act(roomId, callBack, webinar -> ApiServer.get().answerInvite(webinar, true));
    }

    public static void rejectInvite(String roomId, CallBack callBack) {
        act(roomId, callBack, webinar -> ApiServer.get().answerInvite(webinar, false));
    }
}
