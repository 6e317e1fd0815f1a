/*
 * Robolectric tests that drive InterActive against ApiServer webinars made through the Rooms
 * helpers. Outcomes are checked through each call's Result code and message, through the Events
 * logs of room and message callbacks, and through the webinar's own state: online, applied,
 * allowed, speaking, chat and the like. Most tests put a host and one or more guests on the same
 * webinar, so a call on one InterActive is judged by what another sees. The local init helper
 * drains the main looper before returning, so a Result is read only after queued callbacks have
 * run.
 */
package com.pelvador.business_interactive;

import static com.pelvador.business_interactive.Rooms.*;
import static org.junit.Assert.*;

import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.ops.VHOPS;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Joining, publishing, chat, hands, the host's mic queue and members, events, leaving. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
    /**
     * Calls the two-argument init and idles the main looper before handing back the Result;
     * throughout these tests a code of 0 counts as success.
     */
    private static Result init(InterActive interActive, WebinarInfo info) {
        Result result = new Result();
        interActive.init(info, result);
        idle();
        return result;
    }

    @Test
    public void joinWithWebinarInfo() {
        ApiServer.Webinar webinar = webinar(null);
        WebinarInfo info = guest(webinar, "jo@x");
        Events events = new Events();
        InterActive viewer = new InterActive(context(), events, events);
        // A guest viewer joins with code 0, and ApiServer then lists its user_id as online.
        assertEquals(0, init(viewer, info).code);
        assertTrue(webinar.online.containsKey(info.user_id));
        // Re-initialising the same InterActive onto a second webinar with no_delay 0 also
        // succeeds, and it takes the viewer off the first webinar's online list.
        ApiServer.Webinar later = webinar("{\"no_delay\":0}");
        WebinarInfo second = guest(later, "jo@x");
        assertEquals(0, init(viewer, second).code);
        assertFalse(webinar.online.containsKey(info.user_id));
        // After the switch, a document activation on the new webinar's channel delivers no message
        // event to the Events callback.
        ApiServer.get().operateDoc(later.channelId, VHOPS.TYPE_ACTIVE, "doc-1");
        assertTrue(events.messages.isEmpty());
        viewer.leaveRoom();
        // Once leaveRoom has run, the same instance can be initialised again with code 0.
        assertEquals(0, init(viewer, second).code);

        // A null WebinarInfo and an empty one are both answered with 20001.
        assertEquals(20001, init(new InterActive(context(), new Events(), null), null).code);
        assertEquals(20001, init(new InterActive(context(), new Events(), null), new WebinarInfo()).code);
        // A type "2" webinar with no_delay 0 gives 20027, the same code the join by id gets.
        WebinarInfo delayed = guest(webinar("{\"type\":\"2\",\"no_delay\":0}"), "jo@x");
        assertEquals(20027, init(new InterActive(context(), new Events(), null), delayed).code);
        // Initialising with the host's info through this two-argument init gives 20003 together
        // with the check_permission_setting text.
        Result host = init(new InterActive(context(), new Events(), null), host(webinar));
        assertEquals(20003, host.code);
        assertEquals(context().getString(R.string.check_permission_setting), host.msg);
    }

    @Test
    public void roundTableJoinsWithoutImOrAutoSubscribe() {
        ApiServer.Webinar webinar = webinar(null);
        WebinarInfo info = guest(webinar, "kim@x");
        Events events = new Events();
        // A join with the round-table flag set leaves the user off the online list, unlike the
        // plain join above.
        InterActive round = join(true, info, events);
        assertFalse(webinar.online.containsKey(info.user_id));
        round.enterRoom();
        publisher(true, host(webinar), new Events());
        // After a host publishes, the round-table room still logs its connect but subscribes to no
        // stream of its own accord.
        assertTrue(events.log.contains("connect"));
        assertTrue(events.streams.isEmpty());
    }

    @Test
    public void joinById() {
        // With PelvadorSDK.user cleared and an empty name and email, init by id returns 20003.
        PelvadorSDK.user = null;
        Result anonymous = new Result();
        new InterActive(context(), new Events(), null).init(webinar(null).id, "", "", null, anonymous);
        assertEquals(20003, anonymous.code);

        Result unknown = new Result();
        new InterActive(context(), new Events(), null).init("no-such-webinar", "Lu", "lu@x", null, unknown);
        // An unknown id gives 404 and a wrong password gives 403.
        assertEquals(404, unknown.code);
        Result wrongPassword = new Result();
        new InterActive(context(), new Events(), null).init(webinar("{\"password\":\"pw\"}").id, "Lu", "lu@x", "bad", wrongPassword);
        assertEquals(403, wrongPassword.code);
        Result delayed = new Result();
        new InterActive(context(), new Events(), null).init(webinar("{\"type\":\"2\",\"no_delay\":0}").id, "Lu", "lu@x", null, delayed);
        assertEquals(20027, delayed.code);
        Result joined = new Result();
        List<String> v2 = new ArrayList<>();
        // The four-argument constructor takes a SimpleRoomCallbackV2, whose onDidConnect receives
        // the Room and a JSONObject once enterRoom runs and the looper is drained.
        InterActive interActive = new InterActive(context(), new SimpleRoomCallbackV2() {
            @Override
            public void onDidConnect(Room room, JSONObject json) {
                v2.add("connect");
            }
        }, null, null);
        interActive.init(webinar(null).id, "Lu", "lu@x", null, joined);
        idle();
        assertEquals(0, joined.code);
        interActive.enterRoom();
        idle();
        assertEquals(List.of("connect"), v2);
    }

    @Test
    public void guestsPublishOnlyWhenAllowed() {
        ApiServer.Webinar webinar = webinar(null);
        Events hostEvents = new Events();
        InterActive host = publisher(false, host(webinar), hostEvents);
        WebinarInfo guestInfo = guest(webinar, "max@x");
        Events guestEvents = new Events();
        InterActive guest = publisher(false, guestInfo, guestEvents);
        // Before the host agrees, the guest's publish does not reach the host: its log has no
        // subscribe for the guest.
        assertFalse(hostEvents.log.contains("subscribe " + guestInfo.user_id));
        guest.apply(new Result());
        host.agreeApply(guestInfo.user_id, new Result());
        guest.publish();
        idle();
        assertTrue(hostEvents.log.contains("subscribe " + guestInfo.user_id));

        // This is the second route to the mic: the host invites, the guest agrees and publishes,
        // and after unpublish the host log holds both a subscribe and a remove for that guest.
        WebinarInfo invitedInfo = guest(webinar, "ned@x");
        InterActive invited = join(false, invitedInfo, new Events());
        invited.setLocalView(null, 2, null);
        invited.enterRoom();
        host.invite(invitedInfo.user_id, new Result());
        invited.agreeInvite(new Result());
        invited.publish();
        Result down = new Result();
        invited.unpublish(down);
        idle();
        assertEquals(0, down.code);
        assertTrue(hostEvents.log.containsAll(List.of("subscribe " + invitedInfo.user_id, "remove " + invitedInfo.user_id)));

        Result hostDown = new Result();
        host.unpublish(hostDown);
        // unpublished() is called here, not unpublish(). Afterwards the host log has a remove for
        // the guest, yet ApiServer still keeps the guest in speaking.
        guest.unpublished();
        idle();
        assertEquals(0, hostDown.code);
        // The host's id is read from the "host" field of the webinar record.
        assertTrue(guestEvents.log.contains("remove " + webinar.record.optString("host")));
        assertTrue(hostEvents.log.contains("remove " + guestInfo.user_id));
        assertTrue(webinar.speaking.contains(guestInfo.user_id));
    }

    @Test
    public void chatFiltersBansQuestionsAndRecords() throws Exception {
        // The webinar filters "spam", so "buy spam" is refused with 20020 and the
        // error_chat_forbid text. It is also not stored, which is why three sends leave exactly
        // three chat entries.
        ApiServer.Webinar webinar = webinar("{\"filters\":[\"spam\"]}");
        InterActive host = join(false, host(webinar), new Events());
        WebinarInfo viewerInfo = guest(webinar, "ola@x");
        InterActive viewer = join(false, viewerInfo, new Events());
        Result forbidden = new Result();
        viewer.sendMsg("buy spam", "text", forbidden);
        assertEquals(20020, forbidden.code);
        assertEquals(context().getString(com.pelvador.business.R.string.error_chat_forbid), forbidden.msg);
        for (String text : new String[]{"one", "two", "three"}) {
            viewer.sendMsg(text, "text", new Result());
        }
        assertEquals(3, webinar.chat.size());

        // A per-user ban ("1") gives 403. After it is lifted ("0"), setUserNoSpeak alone still
        // makes the viewer's message fail with 403.
        host.setBanned(viewerInfo.user_id, "1", new Result());
        Result banned = new Result();
        viewer.sendMsg("four", "text", banned);
        assertEquals(403, banned.code);
        host.setBanned(viewerInfo.user_id, "0", new Result());
        host.setUserNoSpeak(new Result());
        Result allBanned = new Result();
        viewer.sendMsg("four", "text", allBanned);
        assertEquals(403, allBanned.code);

        // Custom messages and questions land in their own ApiServer lists, so chat keeps its three
        // entries.
        viewer.sendCustom(new JSONObject().put("k", "v"), new Result());
        viewer.sendQuestion("why?", new Result());
        assertEquals(1, webinar.custom.size());
        assertEquals("why?", webinar.questions.get(0).getString("text"));

        Records<Object> all = new Records<>();
        // The boolean form returns all three stored messages, while page 1 of the int form starts
        // with the oldest one, "one".
        viewer.acquireChatRecord(true, all);
        assertEquals(3, all.records.size());
        Records<Object> page = new Records<>();
        viewer.acquireChatRecord(1, page);
        assertEquals("one", page.records.get(0).getString("text"));
        Records<Object> clamped = new Records<>();
        // A page size of 0 still yields one record.
        viewer.acquireChatRecord(1, 0, null, null, null, clamped);
        assertEquals(1, clamped.records.size());
        Records<Object> before = new Records<>();
        // Given the msg_id of "three" and "up", the two earlier messages come back.
        viewer.acquireChatRecord(1, 500, webinar.chat.get(2).getString("msg_id"), "up", null, before);
        assertEquals(2, before.records.size());
        Records<Object> staff = new Records<>();
        // Passing "1" as the last filter returns none of the viewer's three messages.
        viewer.acquireChatRecord(1, 500, null, null, "1", staff);
        assertEquals(0, staff.records.size());
    }

    @Test
    public void raisingHandsAndAnsweringInvitations() {
        ApiServer.Webinar webinar = webinar(null);
        WebinarInfo info = guest(webinar, "pia@x");
        InterActive viewer = join(false, info, new Events());
        // With no SDK user signed in, onRaiseHand fails with 20004; after signIn with the viewer's
        // id the same call works.
        PelvadorSDK.user = null;
        Result notSignedIn = new Result();
        viewer.onRaiseHand(webinar.id, 1, notSignedIn);
        assertEquals(20004, notSignedIn.code);

        signIn(info.user_id);
        // Raising (1) adds the user to applied and lowering (0) removes it again.
        viewer.onRaiseHand(webinar.id, 1, new Result());
        assertTrue(webinar.applied.contains(info.user_id));
        viewer.onRaiseHand(webinar.id, 0, new Result());
        assertFalse(webinar.applied.contains(info.user_id));

        // For each answer a fresh invite comes first. Reply 2 declines and the user stays out of
        // allowed, reply 3 gets -2, and reply 1, using the invite still open after 3, puts the
        // user into allowed.
        ApiServer.get().invite(webinar, info.user_id);
        viewer.replyInvitation(webinar.id, 2, new Result());
        assertFalse(webinar.allowed.contains(info.user_id));
        ApiServer.get().invite(webinar, info.user_id);
        Result ignored = new Result();
        viewer.replyInvitation(webinar.id, 3, ignored);
        assertEquals(-2, ignored.code);
        viewer.replyInvitation(webinar.id, 1, new Result());
        assertTrue(webinar.allowed.contains(info.user_id));
    }

    @Test
    public void hostRunsTheMicQueueAndMembers() {
        // Three documents, two of them with "Intro" in the name, are used by the getDocList check
        // at the end.
        ApiServer.Webinar webinar = webinar("{\"docs\":[{\"id\":\"d1\",\"name\":\"Intro A\"},{\"id\":\"d2\",\"name\":\"Intro B\"},{\"id\":\"d3\",\"name\":\"Other\"}]}");
        InterActive host = join(false, host(webinar), new Events());
        String hostId = webinar.record.optString("host");
        WebinarInfo guestInfo = guest(webinar, "quin@x");
        String guestId = guestInfo.user_id;
        InterActive guest = join(false, guestInfo, new Events());
        List<Integer> codes = new ArrayList<>();
        // Twelve Results in call order, so the whole request sequence is checked in one assertion.
        Rooms.Result[] results = new Rooms.Result[12];
        for (int i = 0; i < results.length; i++) {
            results[i] = new Result();
        }
        guest.apply(results[0]);
        host.rejectApply(guestId, results[1]);
        host.rejectApply(guestId, results[2]);
        guest.apply(results[3]);
        guest.cancelApply(results[4]);
        guest.cancelApply(results[5]);
        host.invite(guestId, results[6]);
        guest.rejectInvite(results[7]);
        guest.agreeInvite(results[8]);
        host.invite("nobody", results[9]);
        host.invite(guestId, results[10]);
        guest.agreeInvite(results[11]);
        for (Result result : results) {
            codes.add(result.code);
        }
        // Trace: apply gives 0. The first reject gives 0 and a second gives 404. Applying again
        // gives 0, a cancel 0 and a repeat cancel 404. The invite gives 0, the guest's reject 0,
        // and an agree on that rejected invite 404. Inviting "nobody" gives 404, and a fresh
        // invite and agree both give 0.
        assertEquals(List.of(0, 0, 404, 0, 0, 404, 0, 0, 404, 404, 0, 0), codes);
        assertTrue(webinar.allowed.contains(guestId));

        guest.setLocalView(null, 2, null);
        guest.enterRoom();
        guest.publish();
        host.setMainSpeaker(guestId, new Result());
        assertEquals(guestId, webinar.mainSpeaker);
        Result down = new Result();
        host.downMic(guestId, down);
        Result downAgain = new Result();
        // A second downMic on the same user is answered with 404.
        host.downMic(guestId, downAgain);
        assertEquals(0, down.code);
        assertEquals(404, downAgain.code);

        host.setHandsUp("1", new Result());
        host.setBanned(guestId, "1", new Result());
        host.setUserNoSpeak(new Result());
        // The per-user form stores the state under "userId/device", for example "0" under the
        // guest's device 1. The two-int form applies to the host itself and sets device 2 to "1".
        host.switchDevice(guestId, "1", "0", new Result());
        host.switchDevice(2, 1, new Result());
        assertEquals("1", webinar.handsUp);
        assertTrue(webinar.allBanned);
        assertEquals("0", webinar.devices.get(guestId + "/1"));
        assertEquals("1", webinar.devices.get(hostId + "/2"));
        Records<UserStateListData> limited = new Records<>();
        // The guest, banned above, is the first entry of the limited-user list.
        host.getLimitUserList(1, 10, limited);
        assertEquals(guestId, limited.data.list.get(0).optString("user_id"));

        // After the guest is kicked, only the host is online, so the total is 1.
        host.setKickOut(guestId, "1", new Result());
        Records<UserStateListData> online = new Records<>();
        host.getOnlineUserList(1, 10, online);
        assertEquals(1, online.data.total);
        assertEquals(hostId, online.data.list.get(0).optString("user_id"));
        Records<DocListInfoData> docs = new Records<>();
        // Searching "Intro" matches two documents. Page 2 of size 1 therefore has total 2 and
        // holds only d2.
        host.getDocList(2, 1, "Intro", docs);
        assertEquals(2, docs.data.total);
        assertEquals("d2", docs.data.list.get(0).optString("id"));
    }

    @Test
    public void eventsReachTheApp() {
        ApiServer.Webinar webinar = webinar(null);
        InterActive host = publisher(false, host(webinar), new Events());
        WebinarInfo guestInfo = guest(webinar, "ray@x");
        InterActive guest = join(false, guestInfo, new Events());
        List<String> events = new ArrayList<>();
        // setListener returns true. The listener records "type value" pairs and must stay empty
        // until the login conflict at the end.
        assertTrue(guest.setListener((type, value) -> events.add(type + " " + value)));
        guest.apply(new Result());
        host.agreeApply(guestInfo.user_id, new Result());
        guest.setLocalView(null, 2, null);
        guest.enterRoom();
        guest.publish();
        idle();
        Stream stream = guest.getLocalStream();
        // A guest publishing alongside the host gets 480x360 at 15 fps.
        assertArrayEquals(new int[]{480, 360, 15}, new int[]{stream.width, stream.height, stream.fps});

        List<InterActive> round = new ArrayList<>();
        // Five more round-table publishers bring the stream down to 320x240. Neither
        // setDefinition(2) nor two of them unpublishing brings the width back above 320.
        for (int i = 0; i < 5; i++) {
            round.add(publisher(true, guest(webinar, "round" + i + "@x"), new Events()));
        }
        assertArrayEquals(new int[]{320, 240}, new int[]{stream.width, stream.height});
        guest.setDefinition(2);
        round.get(0).unpublished();
        round.get(1).unpublished();
        assertEquals(320, stream.width);

        // Making the guest main speaker raises the stream to 640x480 at 15 fps.
        host.setMainSpeaker(guestInfo.user_id, new Result());
        assertArrayEquals(new int[]{640, 480, 15}, new int[]{stream.width, stream.height, stream.fps});

        Result again = new Result();
        // Re-initialising with a guest info for the same email returns 0 and fires no listener
        // event. Only joinChannel with the old user_id produces the single 20023 event carrying
        // the error_login_more text.
        guest.init(guest(webinar, "ray@x"), again);
        idle();
        assertEquals(0, again.code);
        assertTrue(events.isEmpty());
        ApiServer.get().joinChannel(webinar.channelId, guestInfo.user_id);
        assertEquals(List.of("20023 " + context().getString(com.pelvador.business.R.string.error_login_more)), events);
    }

    @Test
    public void leavingAndDestroying() {
        ApiServer.Webinar webinar = webinar(null);
        InterActive host = publisher(false, host(webinar), new Events());
        WebinarInfo info = guest(webinar, "sam@x");
        Events events = new Events();
        InterActive viewer = join(false, info, events);
        viewer.enterRoom();
        // When the host leaves, the viewer's log gets a remove for the host; onDestroy then takes
        // the viewer off online.
        host.leaveRoom();
        idle();
        assertTrue(events.log.contains("remove " + webinar.record.optString("host")));
        viewer.onDestroy();
        assertFalse(webinar.online.containsKey(info.user_id));
    }
}
