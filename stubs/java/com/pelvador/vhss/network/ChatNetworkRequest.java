// Stand-in for the vhss module's chat API (the SDK's vhss module is not part of this repository).
// It answers from com.pelvador.standin.ApiServer.
package com.pelvador.vhss.network;

import com.pelvador.standin.ApiServer;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.ChatListData;

public class ChatNetworkRequest {
    public static void sendCustomMessage(String roomId, String channelId, String content, CallBack callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.sendCustom(server.room(roomId), content), callBack::onSuccess, callBack::onError);
    }

    public static void submitQuestion(String roomId, String content, CallBack callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.question(server.room(roomId), content), callBack::onSuccess, callBack::onError);
    }

    public static void chatGetList(String roomId, int pos, int size, CallBack<ChatListData> callBack) {
        chatGetList(roomId, pos, size, null, null, null, callBack);
    }

    public static void chatGetList(String roomId, int pos, int size, String msgId, String anchorPath, String isRole, CallBack<ChatListData> callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.chatList(server.room(roomId), pos, size, msgId, anchorPath, isRole), callBack::onSuccess, callBack::onError);
    }
}
