// Stand-in for the legacy vss2 module's room client (the SDK's vss2 module is not part of this repository).
// Entering checks the vss token with com.pelvador.standin.ApiServer and joins the room's IM channel.
package pelvador.com.vss2.module.room;

import com.pelvador.business.H5MessageChange;
import com.pelvador.standin.ApiServer;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseRoomInfo;

public class VssRoomManager {
    private static final VssRoomManager INSTANCE = new VssRoomManager();
    /** True while a vss room is entered. */
    public static boolean enter;

    private ResponseRoomInfo roomInfo;
    private ApiServer.ImConnection connection;

    public static VssRoomManager getInstance() {
        return INSTANCE;
    }

    public ResponseRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void enterRoom(String token, String roomId, CallBack<ResponseRoomInfo> callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.enterVss(token, roomId), session -> {
            leaveRoom();
            ResponseRoomInfo info = new ResponseRoomInfo();
            info.third_party_user_id = session.userId;
            info.role_name = session.role;
            info.nick_name = session.nick;
            info.inav_id = session.webinar.mediaRoomId;
            info.room_id = session.webinar.roomId;
            info.channel_id = session.webinar.channelId;
            info.paas_access_token = server.paasToken(session);
            roomInfo = info;
            connection = server.joinChannel(info.channel_id, info.third_party_user_id);
            enter = true;
            callBack.onSuccess(info);
        }, callBack::onError);
    }

    public void setVssMessageListener(H5MessageChange listener) {
        if (connection != null) {
            connection.listeners.add(listener);
        }
    }

    public void removeVssMessageListener(H5MessageChange listener) {
        if (connection != null) {
            connection.listeners.remove(listener);
        }
    }

    public static void leaveRoom() {
        if (INSTANCE.connection != null) {
            ApiServer.get().leaveChannel(INSTANCE.connection);
        }
        INSTANCE.connection = null;
        INSTANCE.roomInfo = null;
        enter = false;
    }

    /** Type "service_custom" is a custom message; any other type is chat. */
    public void sendMsg(String msg, String type, CallBack<Object> callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> {
            ApiServer.Webinar webinar = server.room(roomInfo == null ? null : roomInfo.room_id);
            return "service_custom".equals(type) ? server.sendCustom(webinar, msg) : server.sendChat(webinar, msg);
        }, callBack::onSuccess, callBack::onError);
    }
}
