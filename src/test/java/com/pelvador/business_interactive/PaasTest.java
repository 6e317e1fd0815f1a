/*
 * Tests InterActive's room features on ApiServer webinars: starting, re-laying-out and stopping a
 * broadcast, document cloud render, forcing a user out, document events reaching the audience, and
 * camera, beautify and reconnect settings. Each test reads its outcome from the webinar's fields,
 * from Events logs or from the local Stream.
 */
package com.pelvador.business_interactive;

import static com.pelvador.business_interactive.Rooms.*;
import static org.junit.Assert.*;

import android.os.Looper;

import com.pelvador.beautify.VHBeautifyKit;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.ops.VHOPS;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Broadcast, document cloud render, forced leave, whiteboard, camera and beautify. */
@RunWith(RobolectricTestRunner.class)
public class PaasTest {
    @Test
    public void broadcastStartsWithSkinAndLiveAndStops() throws Exception {
        ApiServer.Webinar webinar = webinar("{\"skin\":{\"background\":\"bg.png\",\"color\":\"#102030\"}}");
        InterActive host = join(false, host(webinar), new Events());
        // The crop type is set before the broadcast starts, and the broadcast then carries
        // cropType 2.
        host.setCropType(2);
        Result started = new Result();
        // Starting with layout 4 gives code 0 and no data. The webinar records layout 4, the
        // skin's background image, the skin's color as both background and border color, and live
        // status "1".
        host.broadCastRoom(1, 4, started);
        assertEquals(0, started.code);
        assertNull(started.data);
        assertEquals(4, webinar.layout);
        assertEquals("bg.png", webinar.backgroundImage);
        assertEquals(2, webinar.cropType);
        assertEquals("#102030", webinar.backgroundColor);
        assertEquals("#102030", webinar.borderColor);
        assertEquals("1", webinar.liveStatus);

        Result layout = new Result();
        host.setMixLayoutMode(6, layout);
        assertEquals(0, layout.code);
        assertEquals(6, webinar.layout);

        JSONObject config = new JSONObject().put("mode", "pip");
        // The JSONObject form stores the config itself as the layout and sets live status to "2".
        host.broadCastRoom(1, config, true, new Result());
        assertEquals("pip", ((JSONObject) webinar.layout).getString("mode"));
        assertEquals("2", webinar.liveStatus);

        Result ended = new Result();
        // Action 2 ends the broadcast, after which setMixLayoutMode is answered with 409.
        host.broadCastRoom(2, 4, ended);
        assertEquals(0, ended.code);
        assertFalse(webinar.broadcasting);
        Result stopped = new Result();
        host.setMixLayoutMode(6, stopped);
        assertEquals(409, stopped.code);
    }

    @Test
    public void docCloudRenderAddsAndRemovesTheInternalStream() {
        Events events = new Events();
        InterActive host = join(false, host(webinar(null)), events);
        host.enterRoom();
        Result start = new Result();
        // Start and stop both return 0 and, once the looper is drained, log "internal added" and
        // "internal removed".
        host.startDocCloudRender(start);
        Result stop = new Result();
        host.stopDocCloudRender(stop);
        idle();
        assertEquals(0, start.code);
        assertEquals(0, stop.code);
        assertTrue(events.log.containsAll(List.of("internal added", "internal removed")));

        // After leaveRoom, startDocCloudRender gives 20001 with the error_video_msg_init text.
        host.leaveRoom();
        Result left = new Result();
        host.startDocCloudRender(left);
        assertEquals(20001, left.code);
        assertEquals(context().getString(com.pelvador.business.R.string.error_video_msg_init), left.msg);
    }

    @Test
    public void forcedLeaveDropsTheUsersConnection() {
        ApiServer.Webinar webinar = webinar(null);
        Events hostEvents = new Events();
        InterActive host = join(false, host(webinar), hostEvents);
        host.enterRoom();
        WebinarInfo guestInfo = guest(webinar, "fay@x");
        // The guest joins as a round-table publisher, and the host, already in the room, logs a
        // subscribe for it.
        publisher(true, guestInfo, new Events());
        idle();
        String guestId = guestInfo.user_id;
        assertTrue(hostEvents.log.contains("subscribe " + guestId));

        Result dropped = new Result();
        host.forceLeaveRoom(guestInfo, dropped);
        idle();
        assertEquals(0, dropped.code);
        assertTrue(hostEvents.log.contains("remove " + guestId));
        Result again = new Result();
        // A second forced leave on the same user gives 404, and a null info gives 20001.
        host.forceLeaveRoom(guestInfo, again);
        assertEquals(404, again.code);
        Result none = new Result();
        host.forceLeaveRoom(null, none);
        assertEquals(20001, none.code);
    }

    @Test
    public void audienceFollowsTheHostsDocuments() {
        ApiServer.Webinar webinar = webinar("{\"watermark\":\"mark\"}");
        Events events = new Events();
        join(false, guest(webinar, "gil@x"), events);
        ApiServer.get().operateDoc(webinar.channelId, VHOPS.TYPE_ACTIVE, "doc-7");
        ApiServer.get().operateDoc(webinar.channelId, VHOPS.TYPE_SWITCHOFF, "doc-7");
        ApiServer.get().operateDoc(webinar.channelId, VHOPS.TYPE_SWITCHON, "doc-7");
        // An activation reaches the audience as event 65 with an H5 doc view tagged with the doc
        // id. Switch-off then gives event 64 with watchType 0, and switch-on gives watchType 1.
        assertEquals(65, events.messages.get(0).event);
        assertEquals("doc-7", events.messages.get(0).h5DocView.getTag());
        assertEquals(64, events.messages.get(1).event);
        assertEquals(0, events.messages.get(1).watchType);
        assertEquals(1, events.messages.get(2).watchType);

        Events roundEvents = new Events();
        // An audience member who joined in round-table mode gets no document messages.
        join(true, guest(webinar, "hal@x"), roundEvents);
        ApiServer.get().operateDoc(webinar.channelId, VHOPS.TYPE_ACTIVE, "doc-8");
        assertTrue(roundEvents.messages.isEmpty());
    }

    @Test
    public void cameraBeautifyAndReconnect() {
        ShadowLog.clear();
        InterActive viewer = join(false, guest(webinar(null), "ida@x"), new Events());
        viewer.setLocalView(new VHRenderView(context()), Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo, null);
        Stream stream = viewer.getLocalStream();
        // switchCamera leaves the front camera, and enabling beautify at level 3 is recorded on
        // the local Stream.
        viewer.switchCamera();
        assertFalse(stream.frontCamera);
        viewer.setEnableBeautify(true);
        viewer.setBeautifyLevel(3);
        assertTrue(stream.beautify);
        assertEquals(3, stream.beautifyLevel);

        // Reconnect times start at 2; -1 leaves them unchanged, while 0 is stored.
        assertEquals(2, viewer.getVhilss().reconnectTimes);
        viewer.setReconnectTimes(-1);
        assertEquals(2, viewer.getVhilss().reconnectTimes);
        viewer.setReconnectTimes(0);
        assertEquals(0, viewer.getVhilss().reconnectTimes);

        // After ten seconds of looper time, VHBeautifyKit reports beautify as enabled and the
        // first VHEventManager log line starts with "403 ".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(VHBeautifyKit.getInstance().beautifyEnabled);
        assertTrue(ShadowLog.getLogsForTag("VHEventManager").get(0).msg.startsWith("403 "));
    }
}
