/*
 * Runs a scripted session against ApiServer in one Robolectric test. It registers webinar 501 and
 * sets the static PelvadorSDK context and user. It then drives a host InterActive and a viewer
 * InterActive through init, entering the room, publishing, a raised hand the host agrees to, chat
 * and a broadcast start, and finally leaving and destroying both. Every callback is a Print or the
 * room callback from room(), so results appear only as printed lines and nothing is asserted.
 * After each group of calls, idle() drains the main looper so queued callbacks run before the next
 * group.
 */
package com.pelvador.business_interactive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhss.CallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's start: two apps in one process, a host and a viewer, use InterActive in an
 * interactive, no-delay webinar of the ApiServer stand-in. Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class InterActiveExample {
    /** Prints each result as "step: ok" or "step: error code message". */
    static class Print implements RequestCallback, CallBack<Object> {
        /**
         * Label put in front of every printed line, so the interleaved host and viewer results can
         * be told apart.
         */
        final String step;

        Print(String step) {
            this.step = step;
        }

        @Override
        public void onSuccess() {
            System.out.println(step + ": ok");
        }

        @Override
        public void onSuccess(Object data) {
            // Results that carry data print the same "ok" line, and the data itself is dropped.
            onSuccess();
        }

        @Override
        public void onError(int code, String msg) {
            System.out.println(step + ": error " + code + " " + msg);
        }
    }

    /** One app's room callback: it prints the streams it sees. */
    static Rtc.RoomCallback room(String app) {
        // Only onDidSubscribeStream is overridden; every other room event is left to
        // SimpleRoomCallBack.
        return new SimpleRoomCallBack() {
            @Override
            public void onDidSubscribeStream(Stream stream, VHRenderView view) {
                System.out.println(app + " sees the stream of " + stream.userId);
            }
        };
    }

    static void idle() {
        // Runs every task queued on Robolectric's main looper, so callbacks that were posted there
        // have fired before the test moves on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostAndViewer() throws Exception {
        // The "host" field matches the user_id set just below and the id passed to the host's
        // watch call, and the "spam" filter is the word the second chat message contains.
        ApiServer.get().addWebinar(new JSONObject("{\"id\":\"501\",\"type\":\"3\",\"no_delay\":1,\"host\":\"host-1\",\"filters\":[\"spam\"]}"));
        Context context = RuntimeEnvironment.getApplication();
        PelvadorSDK.mContext = context;
        // The SDK user is static state shared by both InterActive instances in this process.
        PelvadorSDK.user = new PelvadorSDK.User();
        PelvadorSDK.user.user_id = "host-1";
        MessageServer.Callback messages = msg -> System.out.println("message event " + msg.event);

        WebinarInfo hostInfo = ApiServer.get().watch("501", "Host", null, null, "host-1");
        InterActive host = new InterActive(context, room("host"), messages);
        host.init(false, hostInfo, new Print("host init"));
        idle();
        host.setLocalView(new VHRenderView(context), Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo, null);
        host.enterRoom();
        host.publish();
        idle();

        WebinarInfo viewerInfo = ApiServer.get().watch("501", "Viewer", "viewer@example.org", null, null);
        InterActive viewer = new InterActive(context, room("viewer"), messages);
        viewer.init(viewerInfo, new Print("viewer init"));
        idle();
        viewer.enterRoom();
        idle();

        viewer.onRaiseHand("501", 1, new Print("viewer raises a hand"));
        // The host agrees by the viewer's join_id, taken from the WebinarInfo the viewer got from
        // watch.
        host.agreeApply(viewerInfo.join_id, new Print("host agrees"));
        viewer.setLocalView(new VHRenderView(context), Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo, null);
        viewer.publish();
        idle();

        viewer.sendMsg("hello everyone", "text", new Print("viewer chats"));
        // This text contains "spam" from the webinar's filters, so its Print line shows how a
        // filtered message is answered.
        viewer.sendMsg("buy spam", "text", new Print("viewer chats a filtered word"));
        host.broadCastRoom(1, 1, new Print("host starts the broadcast"));

        viewer.leaveRoom();
        viewer.onDestroy();
        host.leaveRoom();
        host.onDestroy();
        idle();
        // The keys of online show whom ApiServer still counts as present after both onDestroy
        // calls.
        System.out.println("both left; online now: " + ApiServer.get().webinar("501").online.keySet());
    }
}
