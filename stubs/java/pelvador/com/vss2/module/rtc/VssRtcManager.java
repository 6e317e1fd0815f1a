// Stand-in for the legacy vss2 module's interact client (the SDK's vss2 module is not part of this repository).
// It applies com.pelvador.standin.ApiServer's room rules to the entered vss room, for the caller.
package pelvador.com.vss2.module.rtc;

import com.pelvador.standin.ApiServer;

import java.util.function.Consumer;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.room.VssRoomManager;

public class VssRtcManager {
    private static final VssRtcManager INSTANCE = new VssRtcManager();

    public static VssRtcManager getInstance() {
        return INSTANCE;
    }

    private static void act(CallBack callBack, Consumer<ApiServer.Webinar> rule) {
        ApiServer.answer(() -> {
            ResponseRoomInfo info = VssRoomManager.getInstance().getRoomInfo();
            ApiServer.Webinar webinar = ApiServer.get().room(info == null ? null : info.room_id);
            rule.accept(webinar);
            return webinar.roomId;
        }, callBack::onSuccess, callBack::onError);
    }

    public void publish(CallBack<Object> callBack) {
        act(callBack, ApiServer.get()::speak);
    }

    public void apply(CallBack<Object> callBack) {
        act(callBack, ApiServer.get()::apply);
    }

    public void cancelApply(CallBack<Object> callBack) {
        act(callBack, ApiServer.get()::cancelApply);
    }

    public void agreeInvite(CallBack<Object> callBack) {
        act(callBack, webinar -> ApiServer.get().answerInvite(webinar, true));
    }

    public void rejectInvite(CallBack<Object> callBack) {
        act(callBack, webinar -> ApiServer.get().answerInvite(webinar, false));
    }

    /** Takes the user ("": the caller) off the mic. */
    public void unpublish(String userId, CallBack<Object> callBack) {
        act(callBack, webinar -> ApiServer.get().downMic(webinar, userId));
    }

    /** Records the caller's device status. */
    public void setDeviceStatus(String device, String status, CallBack callBack) {
        act(callBack, webinar -> ApiServer.get().setDevice(webinar, null, device, status));
    }
}
