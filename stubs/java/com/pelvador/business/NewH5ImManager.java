// Stand-in for the business module's IM client (the SDK's business module is not part of this repository).
// Each enterRoom is one connection to the webinar's IM channel of com.pelvador.standin.ApiServer, kept while the
// same user enters that channel again; listeners attach to the current connection once, and leaveRoom closes the
// connection whose listener was removed last.
package com.pelvador.business;

import com.pelvador.standin.ApiServer;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.WebinarInfoData;

import java.util.ArrayList;
import java.util.List;

public class NewH5ImManager {
    private static final NewH5ImManager INSTANCE = new NewH5ImManager();

    private final List<ApiServer.ImConnection> connections = new ArrayList<>();
    private ApiServer.ImConnection current;

    public static NewH5ImManager getInstance() {
        return INSTANCE;
    }

    public void enterRoom(WebinarInfoData data) {
        String channelId = data.interact.channel_id;
        String userId = data.join_info.third_party_user_id;
        ApiServer.ImConnection open = ApiServer.get().channel(channelId).online.get(userId);
        if (connections.contains(open)) {
            current = open;
            return;
        }
        current = ApiServer.get().joinChannel(channelId, userId);
        connections.add(current);
    }

    public void setMessageListener(H5MessageChange listener) {
        if (current != null && !current.listeners.contains(listener)) {
            current.listeners.add(listener);
        }
    }

    public void removeMessageListener(H5MessageChange listener) {
        for (ApiServer.ImConnection connection : connections) {
            if (connection.listeners.remove(listener)) {
                current = connection;
            }
        }
    }

    public int getMessageListenerListSize() {
        return current == null ? 0 : current.listeners.size();
    }

    public void leaveRoom() {
        if (current != null) {
            ApiServer.get().leaveChannel(current);
            connections.remove(current);
            current = null;
        }
    }

    public void sendMsg(String msg, String type, CallBack callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> {
            if (current == null) {
                throw new ApiServer.Refusal(400, "not in a chat room");
            }
            return server.sendChat(server.channel(current.channelId), msg);
        }, callBack::onSuccess, callBack::onError);
    }
}
