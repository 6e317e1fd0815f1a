/*
 * Tests InterActive.init by id on webinars whose record kind is "h5" or "flash", which are handled
 * by legacy rooms. The H5 test sets up a VHILSS host directly. It then checks that the InterActive
 * sees the host's stream, publishes to the host only after a raised hand is accepted, chats, and
 * answers a fixed set of calls with 20000. The Flash test reads the inner VHILSS through
 * reflection to check its report data and event order. A round-table init on a legacy webinar
 * fails with 20001.
 */
package com.pelvador.business_interactive;

import static com.pelvador.business_interactive.Rooms.*;
import static org.junit.Assert.*;

import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pelvador.com.vss2.module.room.VssRoomManager;

/** Legacy H5 and Flash rooms behind InterActive.init(id, …), and the fallback rules. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {
    private static final Stream.PelvadorStreamType AUDIO_AND_VIDEO = Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo;

    /**
     * getDeclaredField looks only at the object's own class, so an inherited field would not be
     * found here.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The calls that each legacy room answers with 20000. */
    private static List<Integer> unsupported(InterActive interActive, boolean chatToo) {
        // Four Results for the calls below. Both chat-record queries share one Records object,
        // whose code is read right after each call.
        List<Result> results = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            results.add(new Result());
        }
        interActive.setRoomBroadCastMixOption(new JSONObject(), results.get(0));
        interActive.startDocCloudRender(results.get(1));
        interActive.stopDocCloudRender(results.get(2));
        interActive.forceLeaveRoom(new WebinarInfo(), results.get(3));
        List<Integer> codes = new ArrayList<>();
        for (Result result : results) {
            codes.add(result.code);
        }
        Records<Object> records = new Records<>();
        interActive.acquireChatRecord(1, 20, null, null, null, records);
        codes.add(records.code);
        // Only the Flash room is also checked with the page form of acquireChatRecord.
        if (chatToo) {
            interActive.acquireChatRecord(1, records);
            codes.add(records.code);
        }
        return codes;
    }

    @Test
    public void legacyH5Room() throws Exception {
        ApiServer.Webinar webinar = webinar("{\"kind\":\"h5\"}");
        String hostId = webinar.record.optString("host");
        Events hostEvents = new Events();
        // The host is a bare VHILSS with its own Events. It enters with the vss_token that
        // ApiServer's legacyInfo issues for the host id.
        VHILSS other = new VHILSS(context(), true, hostEvents);
        other.setLocalView(new VHRenderView(context()), AUDIO_AND_VIDEO, null);
        other.enterRoom(ApiServer.get().legacyInfo(webinar.id, "Host", null, null, hostId).vss_token, "{}");
        other.publish("Host", hostId);

        // With the SDK user cleared, init by id on the H5 webinar still returns 0.
        PelvadorSDK.user = null;
        Events events = new Events();
        InterActive h5 = new InterActive(context(), events, events);
        Result init = new Result();
        h5.init(webinar.id, "Uma", "uma@x", null, init);
        assertEquals(0, init.code);
        h5.enterRoom();
        idle();
        assertTrue(events.log.containsAll(List.of("connect", "subscribe " + hostId)));

        // The H5 user's id is read from VssRoomManager's room info.
        String userId = VssRoomManager.getInstance().getRoomInfo().getThird_party_user_id();
        h5.setLocalView(new VHRenderView(context()), AUDIO_AND_VIDEO, null);
        h5.publish();
        idle();
        // A publish before any accepted hand does not reach the host.
        assertFalse(hostEvents.log.contains("subscribe " + userId));
        signIn(userId);
        h5.onRaiseHand(webinar.id, 1, new Result());
        h5.onRaiseHand(webinar.id, 0, new Result());
        assertFalse(webinar.applied.contains(userId));
        h5.onRaiseHand(webinar.id, 1, new Result());
        // Once ApiServer accepts the raised hand, publishing again shows up as a subscribe in the
        // host's log.
        ApiServer.get().answerApply(webinar, userId, true);
        h5.publish();
        idle();
        assertTrue(hostEvents.log.contains("subscribe " + userId));
        ApiServer.get().invite(webinar, userId);
        // Declining empties invited, and agreeing to a fresh invite returns 0.
        h5.replyInvitation(webinar.id, 2, new Result());
        assertTrue(webinar.invited.isEmpty());
        ApiServer.get().invite(webinar, userId);
        Result agreed = new Result();
        h5.replyInvitation(webinar.id, 1, agreed);
        assertEquals(0, agreed.code);

        // The second argument is passed as "ignored"; the stored chat text is still "hi".
        h5.sendMsg("hi", "ignored", new Result());
        h5.sendCustom(new JSONObject().put("k", "v"), new Result());
        assertEquals(1, webinar.custom.size());
        Records<Object> page = new Records<>();
        h5.acquireChatRecord(1, page);
        Records<Object> first = new Records<>();
        h5.acquireChatRecord(false, first);
        assertEquals("hi", page.records.get(0).getString("text"));
        assertEquals(1, first.records.size());

        Result unpublished = new Result();
        h5.unpublish(unpublished);
        idle();
        assertEquals(0, unpublished.code);
        assertTrue(hostEvents.log.contains("remove " + userId));
        h5.switchDevice(1, 0, new Result());
        assertEquals("0", webinar.devices.get(userId + "/1"));
        // The four calls plus the long form of acquireChatRecord all give 20000.
        assertEquals(List.of(20000, 20000, 20000, 20000, 20000), unsupported(h5, false));

        h5.onDestroy();
        // onDestroy clears VssRoomManager.enter and removes the user from online.
        assertFalse(VssRoomManager.enter);
        assertFalse(webinar.online.containsKey(userId));
    }

    @Test
    public void legacyFlashRoom() throws Exception {
        ApiServer.Webinar webinar = webinar("{\"kind\":\"flash\"}");
        PelvadorSDK.user = null;
        Events events = new Events();
        InterActive flash = new InterActive(context(), events, events);
        Result init = new Result();
        flash.init(webinar.id, "Vic", "vic@x", null, init);
        assertEquals(0, init.code);
        // The inner VHILSS is reached reflectively through rtc.vhilss. Its report data carries the
        // webinar id as aid, the host as vid and the user id as uid.
        VHILSS vhilss = (VHILSS) field(field(flash, "rtc"), "vhilss");
        assertEquals(webinar.id, vhilss.mRoom.reportLogData.getString("aid"));
        assertEquals(webinar.record.optString("host"), vhilss.mRoom.reportLogData.getString("vid"));
        String userId = vhilss.mRoom.reportLogData.getString("uid");
        assertTrue(webinar.online.containsKey(userId));

        flash.enterRoom();
        flash.setLocalView(new VHRenderView(context()), AUDIO_AND_VIDEO, null);
        flash.publish();
        // The published stream's user attributes are JSON whose "name" is the user id.
        assertEquals(userId, new JSONObject(flash.getLocalStream().getUserAttributes()).getString("name"));
        assertTrue(webinar.speaking.contains(userId));
        Result down = new Result();
        flash.unpublish(down);
        assertEquals(0, down.code);
        assertFalse(webinar.speaking.contains(userId));
        // The Flash room logs exactly these four events, in this order.
        assertEquals(List.of("connect", "status VHRoomStatusConnected", "publish", "unpublish"), events.log);
        flash.switchDevice(1, 0, new Result());
        assertEquals("0", webinar.devices.get(userId + "/1"));
        // Six 20000 codes: here the page form of acquireChatRecord is unsupported too.
        assertEquals(List.of(20000, 20000, 20000, 20000, 20000, 20000), unsupported(flash, true));

        flash.onDestroy();
        assertFalse(webinar.online.containsKey(userId));
    }

    @Test
    public void roundModeIsNotSupportedInLegacyRooms() {
        Result result = new Result();
        // A true round flag with an "h5" webinar gives 20001 and the error_no_support text.
        new InterActive(context(), new Events(), null).init(true, webinar("{\"kind\":\"h5\"}").id, "Wes", "wes@x", null, "", result);
        assertEquals(20001, result.code);
        assertEquals(context().getString(com.pelvador.business.R.string.error_no_support), result.msg);
    }
}
