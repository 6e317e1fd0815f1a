// Stand-in for the business module's API factory (the SDK's business module is not part of this repository).
// The interactive API answers from com.pelvador.standin.ApiServer; the chat API turns both chat formats into records.
package com.pelvador.business.impl;

import com.pelvador.business.core.IInteractiveNetApi;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.RequestDataCallbackV2;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhss.data.ChatListData;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import pelvador.com.vss2.data.ResponseChatInfo;

public class PelvadorNetApiFactory {
    /** Turns the chat of either API into the records that ChatServer.ChatRecordCallback takes. */
    public static class ChatApi {
        public List<JSONObject> chatHistoryOld(List<ResponseChatInfo> chats) {
            List<JSONObject> records = new ArrayList<>();
            try {
                for (ResponseChatInfo chat : chats) {
                    records.add(new JSONObject().put("user_id", chat.user_id).put("nick_name", chat.nick_name)
                            .put("role_name", chat.role_name).put("text", chat.content).put("time", chat.time));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return records;
        }

        public List<JSONObject> chatHistoryNew(ChatListData data) {
            return new ArrayList<>(data.list);
        }
    }

    private static class InteractiveApi implements IInteractiveNetApi {
        private final ApiServer server = ApiServer.get();

        private static void act(String roomId, RequestCallback callback, Consumer<ApiServer.Webinar> rule) {
            ApiServer.answer(() -> rule.accept(ApiServer.get().room(roomId)), callback::onSuccess, callback::onError);
        }

        private static <T> void list(String roomId, RequestDataCallbackV2<T> callback, Function<ApiServer.Webinar, T> query) {
            ApiServer.answer(() -> query.apply(ApiServer.get().room(roomId)), callback::onSuccess, callback::onError);
        }

        @Override
        public void agreeApply(String roomId, String joinId, RequestCallback callback) {
            act(roomId, callback, w -> server.answerApply(w, joinId, true));
        }

        @Override
        public void rejectApply(String roomId, String joinId, RequestCallback callback) {
            act(roomId, callback, w -> server.answerApply(w, joinId, false));
        }

        @Override
        public void rejectInvite(String roomId, RequestCallback callback) {
            act(roomId, callback, w -> server.answerInvite(w, false));
        }

        @Override
        public void agreeInvite(String roomId, RequestCallback callback) {
            act(roomId, callback, w -> server.answerInvite(w, true));
        }

        @Override
        public void setDeviceStatus(String roomId, String joinId, String device, String status, RequestCallback callback) {
            act(roomId, callback, w -> server.setDevice(w, joinId, device, status));
        }

        @Override
        public void getDocList(String webinarId, String roomId, int pos, int count, String keyword, RequestDataCallbackV2<DocListInfoData> callback) {
            list(roomId, callback, w -> server.docs(server.webinar(webinarId), pos, count, keyword));
        }

        @Override
        public void setMainSpeaker(String roomId, String joinId, RequestCallback callback) {
            act(roomId, callback, w -> server.setMainSpeaker(w, joinId));
        }

        @Override
        public void downMic(String roomId, String joinId, RequestCallback callback) {
            act(roomId, callback, w -> server.downMic(w, joinId));
        }

        @Override
        public void inviteUserSpeak(String roomId, String joinId, RequestCallback callback) {
            act(roomId, callback, w -> server.invite(w, joinId));
        }

        @Override
        public void getLimitUserList(String roomId, int pos, int count, RequestDataCallbackV2<UserStateListData> callback) {
            list(roomId, callback, w -> server.bannedUsers(w, pos, count));
        }

        @Override
        public void getOnlineUserList(String roomId, int pos, int count, RequestDataCallbackV2<UserStateListData> callback) {
            list(roomId, callback, w -> server.onlineUsers(w, pos, count));
        }

        @Override
        public void setKickOut(String roomId, String channelId, String joinId, String status, RequestCallback callback) {
            act(roomId, callback, w -> server.setKickOut(w, joinId, status));
        }

        @Override
        public void setBanned(String roomId, String channelId, String joinId, String status, RequestCallback callback) {
            act(roomId, callback, w -> server.setBanned(w, joinId, status));
        }

        @Override
        public void setUserNoSpeak(String roomId, RequestCallback callback) {
            act(roomId, callback, server::toggleAllBanned);
        }

        @Override
        public void cancelApply(String roomId, RequestCallback callback) {
            act(roomId, callback, server::cancelApply);
        }

        @Override
        public void apply(String roomId, RequestCallback callback) {
            act(roomId, callback, server::apply);
        }

        @Override
        public void setHandsUp(String roomId, String status, RequestCallback callback) {
            act(roomId, callback, w -> server.setHandsUp(w, status));
        }
    }

    public static IInteractiveNetApi createInteractiveApi() {
        return new InteractiveApi();
    }

    public static ChatApi createChatApi() {
        return new ChatApi();
    }
}
