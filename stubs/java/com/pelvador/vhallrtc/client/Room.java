// Stand-in for the RTC client's room connection (the SDK's RTC module is not part of this repository).
// One Room is one connection to a media room of com.pelvador.standin.MediaServer; no real media is sent.
package com.pelvador.vhallrtc.client;

import android.content.Context;

import com.pelvador.standin.MediaServer;

import org.json.JSONObject;
import org.vhwebrtc.EglBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {
    public enum VHRoomStatus {
        VHRoomStatusConnected,
        VHRoomStatusDisconnected
    }

    public enum VHRoomErrorStatus {
        VHRoomErrorConnect,
        VHRoomErrorPublish,
        VHRoomErrorSubscribe
    }

    public interface RoomDelegate {
        void onDidConnect(Room room, JSONObject jsonObject);

        void onDidError(Room room, VHRoomErrorStatus status, String reason);

        void onDidPublishStream(Room room, Stream stream);

        void onDidInternalStreamAdded(Room room, Stream stream);

        void onDidInternalStreamRemoved(Room room, Stream stream);

        void onDidInternalStreamFailed(Room room, Stream stream, JSONObject reason);

        void onDidUnPublishStream(Room room, Stream stream);

        void onDidSubscribeStream(Room room, Stream stream);

        void onDidUnSubscribeStream(Room room, Stream stream);

        void onDidChangeStatus(Room room, VHRoomStatus status);

        void onDidAddStream(Room room, Stream stream);

        void onDidRemoveStream(Room room, Stream stream);

        void onDidUpdateOfStream(Stream stream, JSONObject jsonObject);

        void onReconnect(int current, int max);

        void onStreamMixed(JSONObject jsonObject);
    }

    private final Object peerConnectionFactory = new Object();
    public RoomDelegate delegate;
    public String mediaRoomId;
    public String userId;
    public boolean connected;
    /** The stream this connection publishes, or null. */
    public Stream published;
    /** Streams that others publish, mapped to this connection's copy of each. */
    public final Map<Stream, Stream> remotes = new LinkedHashMap<>();
    public JSONObject reportLogData;

    public Room(Context context, Object options, boolean softEchoCanceller, EglBase eglBase, boolean hardwareEncoder, boolean hardwareDecoder) {
    }

    public void setRoomDeleagte(RoomDelegate delegate) {
        this.delegate = delegate;
    }

    public Object getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    public void connectWithEncodedToken(String token, String extend) {
        MediaServer.get().connect(this, token, extend);
    }

    public void publish(Stream stream) {
        MediaServer.get().publish(this, stream);
    }

    public void unpublish() {
        MediaServer.get().unpublish(this);
    }

    public void subscribe(Stream stream) {
        MediaServer.get().subscribe(this, stream);
    }

    public void leave() {
        MediaServer.get().leave(this);
    }

    public void dispose() {
        leave();
    }

    public void setReportLogData(JSONObject data) {
        reportLogData = data;
    }

    public List<Stream> getRemoteStreams() {
        return new ArrayList<>(remotes.values());
    }

    public List<Stream> getRemoteInternalStreams() {
        return MediaServer.get().internalStreams(this);
    }

    public void setRoomBroadCastMixOption(JSONObject option, Object layoutCallback, FinishCallback callback) {
        MediaServer.get().mix(this, option, callback);
    }
}
