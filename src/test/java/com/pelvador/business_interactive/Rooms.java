/*
 * Helpers shared by the room tests: they set up the SDK context, run the main looper, register
 * webinars on ApiServer and turn them into host or guest WebinarInfo. join and publisher run the
 * init, preview, enter and publish sequence and stop with an AssertionError when init fails.
 * Result, Records and Events record what the SDK calls back, so tests can assert on plain fields
 * and log lines. The static webinar counter, PelvadorSDK.user, PelvadorSDK.mContext and the
 * ApiServer.get() instance persist across the tests of one run.
 */
package com.pelvador.business_interactive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.RequestDataCallbackV2;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhss.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: webinars on the ApiServer stand-in, results and room events as an app sees them. */
final class Rooms {
    /**
     * Incremented once per webinar() call and never reset, giving ids w1, w2, and so on for the
     * whole run.
     */
    private static int count;

    static Context context() {
        // Set on every call so SDK code that reads the static context sees the Robolectric
        // application.
        PelvadorSDK.mContext = RuntimeEnvironment.getApplication();
        return PelvadorSDK.mContext;
    }

    static void idle() {
        // Runs the tasks queued on the main looper now, so callbacks posted there land before the
        // caller's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A webinar with the record's keys over an interactive, no-delay default; its host is "host-ID". */
    static ApiServer.Webinar webinar(String json) {
        try {
            String id = "w" + (++count);
            // A null json is treated as an empty record, so every default below applies.
            JSONObject record = new JSONObject(json == null ? "{}" : json);
            // Defaults fill only keys the record lacks. Example: webinar("{\"type\":\"1\"}") keeps
            // type 1 and gains id, no_delay 1 and host.
            for (String[] pair : new String[][]{{"id", id}, {"type", "3"}, {"no_delay", "1"}, {"host", "host-" + id}}) {
                if (!record.has(pair[0])) {
                    record.put(pair[0], pair[1]);
                }
            }
            return ApiServer.get().addWebinar(record);
        } catch (JSONException e) {
            // Only a malformed json argument gets here; it is rethrown unchecked so helpers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static WebinarInfo host(ApiServer.Webinar webinar) {
        // Sign-in comes first: watch receives the signed-in user_id, which makes this viewer the
        // host, with nickname "Host" and no email.
        signIn(webinar.record.optString("host"));
        return ApiServer.get().watch(webinar.id, "Host", null, null, PelvadorSDK.user.user_id);
    }

    static WebinarInfo guest(ApiServer.Webinar webinar, String email) {
        // The email serves as both nickname and email and no user id is passed; PelvadorSDK.user
        // is left as the last signIn set it.
        return ApiServer.get().watch(webinar.id, email, email, null, null);
    }

    static void signIn(String userId) {
        // Replaces the process-wide user, which PelvadorSDK.isLogin() checks.
        PelvadorSDK.user = new PelvadorSDK.User();
        PelvadorSDK.user.user_id = userId;
    }

    /** Joins with init(round, info) and idles until the init result is in. */
    static InterActive join(boolean round, WebinarInfo info, Events events) {
        InterActive interActive = new InterActive(context(), events, null, events);
        Result result = new Result();
        interActive.init(round, info, result);
        idle();
        // Any non-zero code fails the join, including -2, meaning no result arrived during idle.
        if (result.code != 0) {
            throw new AssertionError("init failed: " + result);
        }
        return interActive;
    }

    /** Joins, previews, enters and publishes. */
    static InterActive publisher(boolean round, WebinarInfo info, Events events) {
        InterActive interActive = join(round, info, events);
        // Passes the enum constant, where RoomTest uses its integer value.
        interActive.setLocalView(new VHRenderView(context()), Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo, null);
        interActive.enterRoom();
        interActive.publish();
        // Only one idle, after the last step: the earlier calls are not drained one by one.
        idle();
        return interActive;
    }

    /** A RequestCallback and vhss CallBack that keeps the last result: code 0 is success, -2 none yet. */
    static class Result implements RequestCallback, CallBack<Object> {
        /**
         * -2 means no callback yet; a later callback overwrites the earlier one.
         */
        int code = -2;
        String msg;
        Object data;

        @Override
        public void onSuccess() {
            // The no-data success leaves data from any earlier onSuccess(Object) in place.
            code = 0;
        }

        @Override
        public void onSuccess(Object data) {
            code = 0;
            this.data = data;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            // msg is kept so toString() gives "code msg" in the join failure message.
            this.msg = msg;
        }

        @Override
        public String toString() {
            return code + " " + msg;
        }
    }

    /** The last chat records or list data a call handed back; code 0 is success. */
    static class Records<T> implements ChatServer.ChatRecordCallback, RequestDataCallbackV2<T> {
        /**
         * Same -2 sentinel as Result; both failure methods keep only the code and drop the
         * message.
         */
        int code = -2;
        List<JSONObject> records;
        T data;

        @Override
        public void onDataLoaded(List<JSONObject> records) {
            code = 0;
            this.records = records;
        }

        @Override
        public void onSuccess(T data) {
            code = 0;
            this.data = data;
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            code = errorCode;
        }

        @Override
        public void onError(int errorCode, String msg) {
            code = errorCode;
        }
    }

    /** The room and message events an app gets, as lines such as "connect", "subscribe user-id". */
    static class Events extends SimpleRoomCallBack implements MessageServer.Callback {
        /**
         * One line per room event, such as "connect" or "subscribe user-id"; message events go to
         * messages instead.
         */
        final List<String> log = new ArrayList<>();
        final List<MessageServer.MsgInfo> messages = new ArrayList<>();
        final List<VHRenderView> views = new ArrayList<>();
        final List<Stream> streams = new ArrayList<>();

        @Override
        public void onDidConnect() {
            log.add("connect");
        }

        @Override
        public void onDidError() {
            log.add("error");
        }

        @Override
        public void onDidPublishStream() {
            log.add("publish");
        }

        @Override
        public void onDidUnPublishStream() {
            log.add("unpublish");
        }

        @Override
        public void onDidSubscribeStream(Stream stream, VHRenderView view) {
            log.add("subscribe " + stream.userId);
            // streams and views grow together, so the same index pairs a subscribed stream with
            // its view.
            streams.add(stream);
            views.add(view);
        }

        @Override
        public void onDidRoomStatus(Room room, Room.VHRoomStatus status) {
            log.add("status " + status);
        }

        @Override
        public void onDidRemoveStream(Room room, Stream stream) {
            log.add("remove " + stream.userId);
        }

        @Override
        public void onDidInternalStreamAdded(Room room, Stream stream) {
            log.add("internal added");
        }

        @Override
        public void onDidInternalStreamRemoved(Room room, Stream stream) {
            log.add("internal removed");
        }

        @Override
        public void onEvent(MessageServer.MsgInfo msgInfo) {
            messages.add(msgInfo);
        }
    }
}
