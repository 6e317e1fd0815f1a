// Stand-in for the SDK's interactive client (the SDK's ilss module is not part of this repository).
// It joins a media room of com.pelvador.standin.MediaServer with the PaaS token that com.pelvador.standin.ApiServer
// issued, and drives the room's broadcast, background, mix layout and document cloud render through ApiServer.
package com.pelvador.ilss;

import android.content.Context;

import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhallrtc.client.FinishCallback;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;

import org.json.JSONObject;
import org.vhwebrtc.EglBase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Callback;

public class VHInteractive {
    public interface InitCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnMessageListener {
        void onRefreshMembers(JSONObject users);

        void onMessage(JSONObject msg);

        void onRefreshMemberState();
    }

    private final Context context;
    private final EglBase eglBase = EglBase.create();
    private final Room room;
    private String inavId;
    private String token;
    private Stream localStream;
    /** How often the room tries to reconnect. */
    public int reconnectTimes;

    public VHInteractive(Context context, Room.RoomDelegate delegate, boolean softEchoCanceller) {
        this.context = context;
        room = new Room(context, null, softEchoCanceller, eglBase, false, false);
        room.setRoomDeleagte(delegate);
    }

    /** No member or message events come from the stand-in servers. */
    public void setOnMessageListener(OnMessageListener listener) {
    }

    public void setOnConnectChangedListener(PelvadorConnectService.OnConnectStateChangedListener listener) {
    }

    public void init(String inavId, String token, InitCallback callback) {
        init(inavId, token, null, "", "", callback);
    }

    public void init(String inavId, String token, String roomId, String broadcastType, String role, InitCallback callback) {
        ApiServer.answer(() -> {
            ApiServer.get().checkPaas(inavId, token);
            this.inavId = inavId;
            this.token = token;
        }, callback::onSuccess, callback::onFailure);
    }

    public void setReconnectTimes(int times) {
        reconnectTimes = times;
    }

    public void enterRoom(String extra) {
        room.connectWithEncodedToken(token, extra);
    }

    public Stream createLocalStream(JSONObject option, String attributes) {
        localStream = new Stream(context, eglBase, room.getPeerConnectionFactory(), option, attributes);
        return localStream;
    }

    public void publish() {
        if (localStream != null) {
            room.publish(localStream);
        }
    }

    public void unpublish() {
        room.unpublish();
    }

    public void leaveRoom() {
        room.leave();
    }

    public void release() {
        room.dispose();
        eglBase.release();
    }

    private void broadcast(Map<String, String> params, Callback callback) {
        params.put("room", inavId);
        params.put("token", token);
        ApiServer.get().paas("broadcast", params, callback);
    }

    /** Type 1 starts the room's broadcast with the layout; any other type stops it. */
    public void broadcastRoom(int type, int layout, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("layout", String.valueOf(layout));
        broadcast(params, callback);
    }

    public void broadcastRoom(int type, JSONObject config, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("config", String.valueOf(config));
        broadcast(params, callback);
    }

    /** Applies a rule to this client's webinar; the callback may be null. */
    private void finish(FinishCallback callback, Consumer<ApiServer.Webinar> rule) {
        ApiServer.answer(() -> {
            ApiServer.get().checkPaas(inavId, token);
            rule.accept(ApiServer.get().mediaRoom(inavId));
        }, () -> {
            if (callback != null) {
                callback.onFinish(200, "ok");
            }
        }, (code, reason) -> {
            if (callback != null) {
                callback.onFinish(code, reason);
            }
        });
    }

    public void setRoomBroadCastBackgroundImage(String url, int cropType, FinishCallback callback) {
        finish(callback, webinar -> ApiServer.get().setBackgroundImage(webinar, url, cropType));
    }

    public void resetRoomBroadCastBackgroundImage(FinishCallback callback) {
        finish(callback, webinar -> ApiServer.get().setBackgroundImage(webinar, null, 0));
    }

    public void setRoomBroadCastBackgroundColor(String color, FinishCallback callback) {
        finish(callback, webinar -> ApiServer.get().setBackgroundColor(webinar, color));
    }

    public void setRoomBroadCastBorderColor(int width, String color, FinishCallback callback) {
        finish(callback, webinar -> ApiServer.get().setBorderColor(webinar, color));
    }

    public void setMixLayoutMode(int layout, String profile, FinishCallback callback) {
        finish(callback, webinar -> ApiServer.get().setMixLayout(webinar, layout));
    }

    public void startDocCloudRender(String appId, String channelId, FinishCallback callback) {
        finish(callback, webinar -> ApiServer.get().cloudRender(appId, channelId, true));
    }

    public void stopDocCloudRender(String appId, String channelId, FinishCallback callback) {
        finish(callback, webinar -> ApiServer.get().cloudRender(appId, channelId, false));
    }
}
