// Stand-in for the legacy vss2 module's chat client (the SDK's vss2 module is not part of this repository).
// It pages the entered vss room's chat from com.pelvador.standin.ApiServer.
package pelvador.com.vss2.module.chat;

import com.pelvador.standin.ApiServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.room.VssRoomManager;

public class VssChatManager {
    private static final VssChatManager INSTANCE = new VssChatManager();

    public static VssChatManager getInstance() {
        return INSTANCE;
    }

    public void chatLists(String page, String size, String msgId, CallBack<List<ResponseChatInfo>> callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> {
            ResponseRoomInfo info = VssRoomManager.getInstance().getRoomInfo();
            ApiServer.Webinar webinar = server.room(info == null ? null : info.room_id);
            List<ResponseChatInfo> chats = new ArrayList<>();
            for (JSONObject message : server.chatList(webinar, Integer.parseInt(page), Integer.parseInt(size), msgId, null, null).list) {
                ResponseChatInfo chat = new ResponseChatInfo();
                chat.user_id = message.optString("user_id");
                chat.nick_name = message.optString("nick_name");
                chat.role_name = message.optString("role_name");
                chat.content = message.optString("text");
                chat.time = message.optLong("time");
                chats.add(chat);
            }
            return chats;
        }, callBack::onSuccess, callBack::onError);
    }
}
