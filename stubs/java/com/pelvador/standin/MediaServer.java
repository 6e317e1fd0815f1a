// Stand-in for the SDK's media server (not part of this repository): the RTC rooms, in memory, with no real media.
// Rooms are joined with tokens that ApiServer issued; publish, unpublish, subscribe and leave reach every
// connection of the media room, on the calling thread, before the call returns. A publisher is on its webinar's mic.
package com.pelvador.standin;

import com.pelvador.vhallrtc.client.FinishCallback;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaServer {
    private static final MediaServer INSTANCE = new MediaServer();

    private final Map<String, List<Room>> connections = new HashMap<>();
    private final Map<String, Stream> internalStreams = new HashMap<>();
    /** The broadcast mix option recorded for each media room. */
    public final Map<String, JSONObject> mixOptions = new HashMap<>();
    private int streamCount;

    public static MediaServer get() {
        return INSTANCE;
    }

    private List<Room> connections(String mediaRoomId) {
        return connections.computeIfAbsent(mediaRoomId, id -> new ArrayList<>());
    }

    private static Stream copy(Stream source) {
        Stream copy = new Stream(null, null, null, source.option, source.attributes);
        copy.userId = source.userId;
        copy.streamId = source.streamId;
        return copy;
    }

    public void connect(Room room, String token, String extra) {
        ApiServer.Session session = ApiServer.get().session(token);
        if (session == null) {
            room.delegate.onDidError(room, Room.VHRoomErrorStatus.VHRoomErrorConnect, "the token was not issued by the server");
            return;
        }
        leave(room);
        room.mediaRoomId = session.webinar.mediaRoomId;
        room.userId = session.userId;
        room.connected = true;
        for (Room other : connections(room.mediaRoomId)) {
            if (other.published != null) {
                room.remotes.put(other.published, copy(other.published));
            }
        }
        connections(room.mediaRoomId).add(room);
        JSONObject json = new JSONObject();
        try {
            json.put("room_id", room.mediaRoomId).put("user_id", room.userId).put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        room.delegate.onDidConnect(room, json);
        room.delegate.onDidChangeStatus(room, Room.VHRoomStatus.VHRoomStatusConnected);
    }

    public void publish(Room room, Stream stream) {
        if (!room.connected) {
            room.delegate.onDidError(room, Room.VHRoomErrorStatus.VHRoomErrorPublish, "the room is not connected");
            return;
        }
        unpublish(room);
        stream.userId = room.userId;
        stream.streamId = "stream-" + (++streamCount);
        room.published = stream;
        ApiServer.get().mediaRoom(room.mediaRoomId).speaking.add(room.userId);
        room.delegate.onDidPublishStream(room, stream);
        for (Room other : new ArrayList<>(connections(room.mediaRoomId))) {
            if (other != room) {
                Stream copy = copy(stream);
                other.remotes.put(stream, copy);
                other.delegate.onDidAddStream(other, copy);
            }
        }
    }

    public void unpublish(Room room) {
        Stream stream = room.published;
        if (stream == null) {
            return;
        }
        room.published = null;
        room.delegate.onDidUnPublishStream(room, stream);
        for (Room other : new ArrayList<>(connections(room.mediaRoomId))) {
            Stream copy = other.remotes.remove(stream);
            if (copy != null) {
                other.delegate.onDidRemoveStream(other, copy);
            }
        }
    }

    public void subscribe(Room room, Stream stream) {
        if (room.connected && (room.remotes.containsValue(stream) || stream == internalStreams.get(room.mediaRoomId))) {
            room.delegate.onDidSubscribeStream(room, stream);
        } else {
            room.delegate.onDidError(room, Room.VHRoomErrorStatus.VHRoomErrorSubscribe, "the stream is not in this room");
        }
    }

    public void leave(Room room) {
        if (!room.connected) {
            return;
        }
        unpublish(room);
        connections(room.mediaRoomId).remove(room);
        room.remotes.clear();
        room.connected = false;
        room.delegate.onDidChangeStatus(room, Room.VHRoomStatus.VHRoomStatusDisconnected);
    }

    /** Drops every connection of the user in the media room; false when the user has none. */
    public boolean forceLeave(String mediaRoomId, String userId) {
        boolean found = false;
        for (Room room : new ArrayList<>(connections(mediaRoomId))) {
            if (room.userId.equals(userId)) {
                leave(room);
                found = true;
            }
        }
        return found;
    }

    /** Cloud render on adds the room's internal stream, off removes it. */
    public void setInternalStream(String mediaRoomId, boolean on) {
        Stream stream = internalStreams.get(mediaRoomId);
        if (on == (stream != null)) {
            return;
        }
        if (on) {
            stream = new Stream(null, null, null, null, "{\"type\":\"doc_cloud_render\"}");
            stream.streamId = "internal-" + mediaRoomId;
            internalStreams.put(mediaRoomId, stream);
        } else {
            internalStreams.remove(mediaRoomId);
        }
        for (Room room : new ArrayList<>(connections(mediaRoomId))) {
            if (on) {
                room.delegate.onDidInternalStreamAdded(room, stream);
            } else {
                room.delegate.onDidInternalStreamRemoved(room, stream);
            }
        }
    }

    public List<Stream> internalStreams(Room room) {
        Stream stream = room.connected ? internalStreams.get(room.mediaRoomId) : null;
        return stream == null ? new ArrayList<>() : new ArrayList<>(List.of(stream));
    }

    public void mix(Room room, JSONObject option, FinishCallback callback) {
        if (!room.connected) {
            callback.onFinish(400, "the room is not connected");
            return;
        }
        JSONArray config = option == null ? null : option.optJSONArray("config");
        if (config == null || config.length() == 0) {
            callback.onFinish(400, "the mix option names no stream");
            return;
        }
        for (int i = 0; i < config.length(); i++) {
            String streamId = config.optJSONObject(i) == null ? "" : config.optJSONObject(i).optString("streamID");
            if (!isPublished(room.mediaRoomId, streamId)) {
                callback.onFinish(404, "stream " + streamId + " is not published in this room");
                return;
            }
        }
        mixOptions.put(room.mediaRoomId, option);
        callback.onFinish(200, "ok");
    }

    private boolean isPublished(String mediaRoomId, String streamId) {
        for (Room room : connections(mediaRoomId)) {
            if (room.published != null && room.published.streamId.equals(streamId)) {
                return true;
            }
        }
        return false;
    }
}
