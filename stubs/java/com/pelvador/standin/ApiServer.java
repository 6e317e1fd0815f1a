// Stand-in for the SDK's service servers (not part of this repository): the service API, the IM channels,
// the document channels and the PaaS calls, in memory for the life of the process. The other stand-ins
// call it; an app or a test sets up webinars with addWebinar and acts as another party through the same calls.
// "me" is the user who joined last: the caller of the calls that act as the caller.
package com.pelvador.standin;

import android.text.TextUtils;

import com.pelvador.business.H5MessageChange;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.ops.VHOPS;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.data.ChatListData;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;
import com.pelvador.vhss.data.WebinarInfoData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ApiServer {
    private static final ApiServer INSTANCE = new ApiServer();

    /** A call the server refuses: a code other than 200 and a readable reason. */
    public static class Refusal extends RuntimeException {
        public final int code;

        public Refusal(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    public interface Failure {
        void onError(int code, String reason);
    }

    /** Whom a token was issued to. */
    public static class Session {
        public final Webinar webinar;
        public final String userId;
        public final String role;
        public final String nick;

        Session(Webinar webinar, String userId, String role, String nick) {
            this.webinar = webinar;
            this.userId = userId;
            this.role = role;
            this.nick = nick;
        }
    }

    /** One client's connection to an IM channel; the IM clients add their H5MessageChange listeners to it. */
    public static class ImConnection {
        public final String channelId;
        public final String userId;
        public final List<H5MessageChange> listeners = new ArrayList<>();

        ImConnection(String channelId, String userId) {
            this.channelId = channelId;
            this.userId = userId;
        }
    }

    /** A webinar with its room, IM channel, document channel and broadcast state. */
    public static class Webinar {
        public final JSONObject record;
        public final String id;
        public final String roomId;
        public final String channelId;
        public final String mediaRoomId;
        public final String appId;
        public final Set<String> applied = new LinkedHashSet<>();
        public final Set<String> invited = new LinkedHashSet<>();
        public final Set<String> allowed = new LinkedHashSet<>();
        public final Set<String> speaking = new LinkedHashSet<>();
        public String mainSpeaker;
        /** "user/device" to status. */
        public final Map<String, String> devices = new HashMap<>();
        public String handsUp;
        public final Set<String> kicked = new LinkedHashSet<>();
        public final Set<String> banned = new LinkedHashSet<>();
        public boolean allBanned;
        public final List<JSONObject> chat = new ArrayList<>();
        public final List<JSONObject> questions = new ArrayList<>();
        public final List<JSONObject> custom = new ArrayList<>();
        public boolean broadcasting;
        /** The running broadcast's layout: an Integer, or a JSONObject config. */
        public Object layout;
        public String backgroundImage;
        public int cropType;
        public String backgroundColor;
        public String borderColor;
        public boolean cloudRender;
        public String liveStatus;
        /** Online users of the IM channel, by user id. */
        public final Map<String, ImConnection> online = new LinkedHashMap<>();
        public String activeDoc;
        public final List<VHOPS.EventListener> docClients = new ArrayList<>();

        Webinar(JSONObject record) {
            this.record = record;
            id = record.optString("id");
            roomId = "lss_" + id;
            channelId = "ch_" + id;
            mediaRoomId = "inav_" + id;
            appId = "app_" + id;
        }

        boolean isHost(String userId) {
            return !TextUtils.isEmpty(userId) && userId.equals(record.optString("host"));
        }
    }

    private final Map<String, Webinar> webinars = new LinkedHashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private Session me;
    private int issued;
    /** The PaaS client: its interceptor hands every request to this server, so nothing leaves the process. */
    private final OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> answer(chain.request())).build();

    public static ApiServer get() {
        return INSTANCE;
    }

    /** Runs a call and hands its result, or its refusal, to the caller. */
    public static <T> void answer(Supplier<T> call, Consumer<T> success, Failure failure) {
        T result;
        try {
            result = call.get();
        } catch (Refusal refusal) {
            failure.onError(refusal.code, refusal.getMessage());
            return;
        }
        success.accept(result);
    }

    public static void answer(Runnable call, Runnable success, Failure failure) {
        answer(() -> {
            call.run();
            return null;
        }, result -> success.run(), failure);
    }

    public Webinar addWebinar(JSONObject record) {
        Webinar webinar = new Webinar(record);
        webinars.put(webinar.id, webinar);
        return webinar;
    }

    // ---- lookups

    private Webinar find(Predicate<Webinar> test, String what) {
        for (Webinar webinar : webinars.values()) {
            if (test.test(webinar)) {
                return webinar;
            }
        }
        throw new Refusal(404, "no webinar has " + what);
    }

    public Webinar webinar(String id) {
        return find(w -> w.id.equals(id), "id " + id);
    }

    public Webinar room(String roomId) {
        return find(w -> w.roomId.equals(roomId), "room " + roomId);
    }

    public Webinar mediaRoom(String mediaRoomId) {
        return find(w -> w.mediaRoomId.equals(mediaRoomId), "media room " + mediaRoomId);
    }

    public Webinar channel(String channelId) {
        return find(w -> w.channelId.equals(channelId), "channel " + channelId);
    }

    public Session session(String token) {
        return token == null ? null : tokens.get(token);
    }

    private String me() {
        if (me == null) {
            throw new Refusal(401, "nobody has joined");
        }
        return me.userId;
    }

    // ---- joining

    private String issue(Session session) {
        String token = "token-" + (++issued) + "-" + session.userId;
        tokens.put(token, session);
        me = session;
        return token;
    }

    private Session join(Webinar webinar, String pass, String signedInUserId, String email, String nick) {
        String password = webinar.record.optString("password");
        if (!TextUtils.isEmpty(password) && !password.equals(pass)) {
            throw new Refusal(403, "wrong password for webinar " + webinar.id);
        }
        String userId = !TextUtils.isEmpty(signedInUserId) ? signedInUserId
                : "guest-" + Integer.toHexString(String.valueOf(email).toLowerCase().hashCode());
        return new Session(webinar, userId, webinar.isHost(userId) ? "1" : "2", TextUtils.isEmpty(nick) ? userId : nick);
    }

    private static WebinarInfo info(Session session) {
        Webinar webinar = session.webinar;
        WebinarInfo info = new WebinarInfo();
        info.webinar_id = webinar.id;
        info.webinar_type = webinar.record.optString("type");
        info.no_delay_webinar = webinar.record.optInt("no_delay");
        info.role_name = session.role;
        info.user_id = session.userId;
        info.join_id = session.userId;
        info.nick_name = session.nick;
        info.vss_room_id = webinar.mediaRoomId;
        info.watermark = webinar.record.optString("watermark", null);
        info.filters = new ArrayList<>();
        JSONArray filters = webinar.record.optJSONArray("filters");
        for (int i = 0; filters != null && i < filters.length(); i++) {
            info.filters.add(filters.optString(i));
        }
        return info;
    }

    /** The viewer's webinar info for a webinar of the current kind; legacy kinds answer their error code. */
    public WebinarInfo watch(String webinarId, String nick, String email, String pass, String signedInUserId) {
        Webinar webinar = webinar(webinarId);
        Session session = join(webinar, pass, signedInUserId, email, nick);
        String kind = webinar.record.optString("kind", "new");
        if (kind.equals("h5")) {
            throw new Refusal(CoreApiConstant.ERROR_CODE_OLD_H5, "webinar " + webinarId + " is a legacy H5 room");
        }
        if (kind.equals("flash")) {
            throw new Refusal(CoreApiConstant.ERROR_CODE_OLD_FLASH, "webinar " + webinarId + " is a legacy Flash room");
        }
        WebinarInfo info = info(session);
        WebinarInfoData data = new WebinarInfoData();
        data.join_info.join_id = session.userId;
        data.join_info.third_party_user_id = session.userId;
        data.join_info.role_name = session.role;
        data.join_info.nickname = session.nick;
        data.interact.room_id = webinar.roomId;
        data.interact.channel_id = webinar.channelId;
        data.interact.inav_id = webinar.mediaRoomId;
        data.interact.paas_app_id = webinar.appId;
        data.interact.paas_access_token = issue(session);
        data.webinar.id = webinar.id;
        data.webinar.userinfo.user_id = TextUtils.isEmpty(signedInUserId) ? "" : signedInUserId;
        data.ssoBean = new WebinarInfoData.SsoBean();
        data.ssoBean.enabled = webinar.record.optInt("sso");
        JSONObject skin = webinar.record.optJSONObject("skin");
        if (skin != null) {
            data.skinData = new WebinarInfoData.SkinData();
            data.skinData.finalVideoBackground = skin.optString("background");
            data.skinData.videoBackGroundColor = skin.optString("color");
        }
        info.webinarInfoData = data;
        return info;
    }

    /** The legacy join: an H5 room gives a vss token, a Flash room a media token and its report data. */
    public WebinarInfo legacyInfo(String webinarId, String nick, String email, String pass, String signedInUserId) {
        Webinar webinar = webinar(webinarId);
        Session session = join(webinar, pass, signedInUserId, email, nick);
        String kind = webinar.record.optString("kind", "new");
        WebinarInfo info = info(session);
        if (kind.equals("h5")) {
            info.vss_token = issue(session);
        } else if (kind.equals("flash")) {
            info.enterToken = issue(session);
            info.data_report = new WebinarInfo.DataReport();
            info.data_report.vid = webinar.record.optString("host");
            info.data_report.vfid = webinar.id;
            info.data_report.host = "localhost";
        } else {
            throw new Refusal(400, "webinar " + webinarId + " is not a legacy room");
        }
        return info;
    }

    /** Enters a legacy H5 room with its vss token: the session and a fresh PaaS token. */
    public Session enterVss(String token, String roomId) {
        Session session = session(token);
        if (session == null || !session.webinar.mediaRoomId.equals(roomId)) {
            throw new Refusal(401, "the token was not issued for room " + roomId);
        }
        return session;
    }

    /** A fresh PaaS token for the session, which makes it the caller. */
    public String paasToken(Session session) {
        return issue(session);
    }

    // ---- room rules

    public void apply(Webinar webinar) {
        if (webinar.speaking.contains(me())) {
            throw new Refusal(409, me() + " is already speaking");
        }
        webinar.applied.add(me());
    }

    public void cancelApply(Webinar webinar) {
        if (!webinar.applied.remove(me())) {
            throw new Refusal(404, me() + " has not applied");
        }
    }

    public void answerApply(Webinar webinar, String userId, boolean agree) {
        if (!webinar.applied.remove(userId)) {
            throw new Refusal(404, userId + " has not applied");
        }
        if (agree) {
            webinar.allowed.add(userId);
        }
    }

    public void invite(Webinar webinar, String userId) {
        if (!webinar.online.containsKey(userId)) {
            throw new Refusal(404, userId + " is not online");
        }
        webinar.invited.add(userId);
    }

    public void answerInvite(Webinar webinar, boolean agree) {
        if (!webinar.invited.remove(me())) {
            throw new Refusal(404, me() + " has no invitation");
        }
        if (agree) {
            webinar.allowed.add(me());
        }
    }

    public void speak(Webinar webinar) {
        if (!webinar.allowed.contains(me()) && !webinar.isHost(me())) {
            throw new Refusal(403, me() + " may not speak");
        }
        webinar.speaking.add(me());
    }

    /** Takes the user ("" or null: me) off the mic. */
    public void downMic(Webinar webinar, String userId) {
        String user = TextUtils.isEmpty(userId) ? me() : userId;
        if (!webinar.speaking.remove(user)) {
            throw new Refusal(404, user + " is not speaking");
        }
        webinar.allowed.remove(user);
    }

    public void setMainSpeaker(Webinar webinar, String userId) {
        if (!webinar.speaking.contains(userId)) {
            throw new Refusal(404, userId + " is not speaking");
        }
        webinar.mainSpeaker = userId;
        for (ImConnection connection : new ArrayList<>(webinar.online.values())) {
            deliver(connection, H5MessageChange.SPEAKER_SWITCH, userId);
        }
    }

    public void setDevice(Webinar webinar, String userId, String device, String status) {
        webinar.devices.put((TextUtils.isEmpty(userId) ? me() : userId) + "/" + device, status);
    }

    public void setHandsUp(Webinar webinar, String status) {
        webinar.handsUp = status;
    }

    public void toggleAllBanned(Webinar webinar) {
        webinar.allBanned = !webinar.allBanned;
    }

    public void setBanned(Webinar webinar, String userId, String status) {
        if ("1".equals(status)) {
            webinar.banned.add(userId);
        } else {
            webinar.banned.remove(userId);
        }
    }

    public void setKickOut(Webinar webinar, String userId, String status) {
        if ("1".equals(status)) {
            webinar.kicked.add(userId);
            webinar.online.remove(userId);
        } else {
            webinar.kicked.remove(userId);
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        int to = Math.min(all.size(), page * size);
        return page < 1 || from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
    }

    private static List<JSONObject> users(Webinar webinar, Iterable<String> userIds) {
        List<JSONObject> users = new ArrayList<>();
        for (String userId : userIds) {
            users.add(json("user_id", userId, "role_name", webinar.isHost(userId) ? "1" : "2"));
        }
        return users;
    }

    public UserStateListData onlineUsers(Webinar webinar, int page, int size) {
        List<JSONObject> all = users(webinar, webinar.online.keySet());
        return new UserStateListData(all.size(), page(all, page, size));
    }

    public UserStateListData bannedUsers(Webinar webinar, int page, int size) {
        List<JSONObject> all = users(webinar, webinar.banned);
        return new UserStateListData(all.size(), page(all, page, size));
    }

    public DocListInfoData docs(Webinar webinar, int page, int size, String keyword) {
        List<JSONObject> all = new ArrayList<>();
        JSONArray docs = webinar.record.optJSONArray("docs");
        for (int i = 0; docs != null && i < docs.length(); i++) {
            JSONObject doc = docs.optJSONObject(i);
            if (TextUtils.isEmpty(keyword) || doc.optString("name").contains(keyword)) {
                all.add(doc);
            }
        }
        return new DocListInfoData(all.size(), page(all, page, size));
    }

    private JSONObject message(String text) {
        return json("msg_id", "msg-" + (++issued), "user_id", me.userId, "nick_name", me.nick,
                "role_name", me.role, "text", text, "time", System.currentTimeMillis());
    }

    public JSONObject sendChat(Webinar webinar, String text) {
        String sender = me();
        if ((webinar.banned.contains(sender) || webinar.allBanned) && !webinar.isHost(sender)) {
            throw new Refusal(403, sender + " may not chat now");
        }
        JSONObject message = message(text);
        webinar.chat.add(message);
        return message;
    }

    public JSONObject sendCustom(Webinar webinar, String content) {
        me();
        JSONObject message = message(content);
        webinar.custom.add(message);
        return message;
    }

    public JSONObject question(Webinar webinar, String text) {
        me();
        JSONObject question = message(text);
        webinar.questions.add(question);
        return question;
    }

    /** The chat in send order; msgId keeps those before ("up") or after ("down") it; isRole "1" keeps non-audience senders. */
    public ChatListData chatList(Webinar webinar, int page, int size, String msgId, String anchor, String isRole) {
        List<JSONObject> kept = new ArrayList<>();
        int anchorAt = -1;
        for (int i = 0; i < webinar.chat.size(); i++) {
            if (webinar.chat.get(i).optString("msg_id").equals(msgId)) {
                anchorAt = i;
            }
        }
        for (int i = 0; i < webinar.chat.size(); i++) {
            JSONObject message = webinar.chat.get(i);
            boolean inRange = anchorAt < 0 || ("up".equals(anchor) ? i < anchorAt : !"down".equals(anchor) || i > anchorAt);
            if (inRange && (!"1".equals(isRole) || !"2".equals(message.optString("role_name")))) {
                kept.add(message);
            }
        }
        return new ChatListData(kept.size(), page(kept, page, size));
    }

    /** Status "2" is a rehearsal; anything else goes live ("1"). */
    public void liveStart(Webinar webinar, String status) {
        webinar.liveStatus = "2".equals(status) ? "2" : "1";
    }

    public String configList(Webinar webinar) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("permissions", webinar.record.optJSONObject("permissions"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json("data", data).toString();
    }

    // ---- IM channels

    /** Joins the channel; an older connection of the same user is dropped with a kick event. */
    public ImConnection joinChannel(String channelId, String userId) {
        Webinar webinar = channel(channelId);
        ImConnection connection = new ImConnection(channelId, userId);
        ImConnection older = webinar.online.put(userId, connection);
        if (older != null) {
            deliver(older, H5MessageChange.KICK, userId);
        }
        return connection;
    }

    public void leaveChannel(ImConnection connection) {
        channel(connection.channelId).online.remove(connection.userId, connection);
    }

    private static void deliver(ImConnection connection, String event, String userId) {
        for (H5MessageChange listener : new ArrayList<>(connection.listeners)) {
            listener.onMessage(event, userId);
        }
    }

    // ---- document channels

    public void joinDocs(String channelId, VHOPS.EventListener client) {
        Webinar webinar = channel(channelId);
        webinar.docClients.add(client);
        if (webinar.activeDoc != null) {
            client.onEvent(VHOPS.KEY_OPERATE, VHOPS.TYPE_ACTIVE, webinar.activeDoc);
        }
    }

    public void leaveDocs(String channelId, VHOPS.EventListener client) {
        channel(channelId).docClients.remove(client);
    }

    /** The host's document tool: type is VHOPS.TYPE_ACTIVE, TYPE_SWITCHON or TYPE_SWITCHOFF. */
    public void operateDoc(String channelId, String type, String docId) {
        Webinar webinar = channel(channelId);
        if (VHOPS.TYPE_ACTIVE.equals(type)) {
            webinar.activeDoc = docId;
        }
        for (VHOPS.EventListener client : new ArrayList<>(webinar.docClients)) {
            client.onEvent(VHOPS.KEY_OPERATE, type, docId);
        }
    }

    // ---- PaaS

    private Webinar paasRoom(String mediaRoomId, String token) {
        Session session = session(token);
        if (session == null || !session.webinar.mediaRoomId.equals(mediaRoomId)) {
            throw new Refusal(401, "the token was not issued for room " + mediaRoomId);
        }
        return session.webinar;
    }

    /** VHInteractive.init: the token must have been issued for that media room. */
    public void checkPaas(String mediaRoomId, String token) {
        if (TextUtils.isEmpty(mediaRoomId) || TextUtils.isEmpty(token)) {
            throw new Refusal(400, "inav_id and token are required");
        }
        paasRoom(mediaRoomId, token);
    }

    /** Sends a PaaS call through okhttp; the real Call and Response reach the callback on this thread. */
    public void paas(String path, Map<String, String> params, Callback callback) {
        HttpUrl.Builder url = HttpUrl.get("http://localhost/" + path).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Call call = http.newCall(new Request.Builder().url(url.build()).build());
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return;
        }
        try {
            callback.onResponse(call, response);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Response answer(Request request) {
        HttpUrl url = request.url();
        JSONObject body;
        try {
            Webinar webinar = paasRoom(url.queryParameter("room"), url.queryParameter("token"));
            switch (url.encodedPath()) {
                case "/broadcast":
                    webinar.broadcasting = "1".equals(url.queryParameter("type"));
                    String config = url.queryParameter("config");
                    webinar.layout = !webinar.broadcasting ? null
                            : config != null ? new JSONObject(config) : Integer.valueOf(url.queryParameter("layout"));
                    break;
                case "/force-leave":
                    String userId = url.queryParameter("user");
                    if (!MediaServer.get().forceLeave(webinar.mediaRoomId, userId)) {
                        throw new Refusal(404, userId + " is not in room " + webinar.mediaRoomId);
                    }
                    break;
                default:
                    throw new Refusal(404, "no such call: " + url.encodedPath());
            }
            body = json("code", 200, "msg", "ok");
        } catch (Refusal refusal) {
            body = json("code", refusal.code, "msg", refusal.getMessage());
        } catch (JSONException | NumberFormatException e) {
            body = json("code", 400, "msg", "bad request: " + e.getMessage());
        }
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body.toString(), MediaType.get("application/json"))).build();
    }

    public void setBackgroundImage(Webinar webinar, String image, int cropType) {
        webinar.backgroundImage = image;
        webinar.cropType = cropType;
    }

    public void setBackgroundColor(Webinar webinar, String color) {
        webinar.backgroundColor = color;
    }

    public void setBorderColor(Webinar webinar, String color) {
        webinar.borderColor = color;
    }

    public void setMixLayout(Webinar webinar, int layout) {
        if (!webinar.broadcasting) {
            throw new Refusal(409, "the broadcast of room " + webinar.mediaRoomId + " is not running");
        }
        webinar.layout = layout;
    }

    public void cloudRender(String appId, String channelId, boolean on) {
        Webinar webinar = find(w -> w.appId.equals(appId) && w.channelId.equals(channelId), "app " + appId + " and channel " + channelId);
        webinar.cloudRender = on;
        MediaServer.get().setInternalStream(webinar.mediaRoomId, on);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
