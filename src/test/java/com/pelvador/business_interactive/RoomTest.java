/*
 * Robolectric tests that drive InterActive and VHILSS against webinars registered on ApiServer,
 * then check the callbacks, local stream sizes and options, attributes and result codes an app
 * would see. Each test builds a webinar and a WebinarInfo with the Rooms helpers and then calls
 * init, enterRoom, publish or unpublish. Between steps whose effects arrive later it calls idle(),
 * which runs what is queued on the main looper, so the following assertions see the callbacks.
 * Shared static state lives in PelvadorSDK (user, mContext), the ApiServer.get() instance and the
 * VHBeautifyKit singleton.
 */
package com.pelvador.business_interactive;

import static com.pelvador.business_interactive.Rooms.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioManager;

import com.pelvador.business.data.WebinarInfo;
import com.pelvador.standin.ApiServer;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Entering a room, the local preview, VHILSS on its own and the broadcast mix option. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    /**
     * Integer form of the audio-and-video stream type, passed where setLocalView takes an int;
     * Rooms.publisher passes the enum constant instead.
     */
    private static final int AUDIO_AND_VIDEO = Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo.getValue();

    @Test
    public void enteringShowsOthersStreamsUntilTheyStop() {
        // With no record, the webinar gets an id "wN", type 3, no_delay 1 and host "host-wN", so
        // the host's stream userId is "host-" + webinar.id.
        ApiServer.Webinar webinar = webinar(null);
        // The host gets its own Events so that its callbacks stay out of the viewer's log.
        InterActive host = publisher(false, host(webinar), new Events());
        Events events = new Events();
        // One Events object fills both callback arguments, collecting room events and messages
        // alike.
        InterActive viewer = new InterActive(context(), events, null, events);
        Result result = new Result();
        // Two-argument init, unlike Rooms.join, which calls init(round, info, result).
        viewer.init(guest(webinar, "ann@x"), result);
        // Without this idle, result.code would still be the -2 sentinel.
        idle();
        assertEquals(0, result.code);
        viewer.enterRoom();
        idle();
        // containsAll checks only that both entries are present, not their order.
        assertTrue(events.log.containsAll(List.of("connect", "subscribe host-" + webinar.id)));
        // The view handed to onDidSubscribeStream must be among the subscribed stream's render
        // views; index 0 is the first subscription.
        assertTrue(events.streams.get(0).renderViews.contains(events.views.get(0)));

        host.unpublish(new Result());
        idle();
        assertTrue(events.log.contains("remove host-" + webinar.id));
    }

    @Test
    public void theV2CallbackGetsTheRoomEvents() {
        ApiServer.Webinar webinar = webinar(null);
        List<String> log = new ArrayList<>();
        // Only four V2 events are overridden, and each receives the Room, unlike Events in Rooms.
        InterActive viewer = new InterActive(context(), new SimpleRoomCallbackV2() {
            @Override
            public void onDidConnect(Room room, JSONObject json) {
                log.add("connect");
            }

            @Override
            public void onDidAddStream(Room room, Stream stream) {
                log.add("add " + stream.userId);
            }

            @Override
            public void onDidSubscribeStream(Room room, Stream stream) {
                log.add("subscribe " + stream.userId);
            }

            @Override
            public void onDidRemoveStream(Room room, Stream stream) {
                log.add("remove " + stream.userId);
            }
        }, null, null);
        viewer.init(guest(webinar, "bob@x"), new Result());
        idle();
        // No idle here: the idle inside publisher() and the one below deliver the viewer's events.
        viewer.enterRoom();
        InterActive host = publisher(false, host(webinar), new Events());
        host.unpublish(new Result());
        idle();
        String hostId = "host-" + webinar.id;
        // The set comparison ignores order and repeats; the next assertion pins "remove" as the
        // fourth entry.
        assertEquals(Set.of("connect", "add " + hostId, "subscribe " + hostId, "remove " + hostId), Set.copyOf(log));
        assertEquals("remove " + hostId, log.get(3));
    }

    @Test
    public void localPreviewFollowsTheDefinitionTable() throws Exception {
        InterActive viewer = join(false, guest(webinar(null), "cy@x"), new Events());
        // Expected width and height for definitions 0 to 6; definition 6 repeats 480x360.
        int[][] sizes = {{192, 144}, {240, 160}, {320, 240}, {480, 360}, {570, 432}, {640, 480}, {480, 360}};
        for (int definition = 0; definition < sizes.length; definition++) {
            viewer.setDefinition(definition);
            viewer.setLocalView(new VHRenderView(context()), AUDIO_AND_VIDEO, null);
            Stream stream = viewer.getLocalStream();
            assertArrayEquals(sizes[definition], new int[]{stream.width, stream.height});
            // Definitions 3 and above carry maxBitrateKbps 600; below 3 the key is absent and
            // optInt gives 0. Example: definition 4 gives 570x432 at 600.
            assertEquals(definition >= 3 ? 600 : 0, stream.option.optInt("maxBitrateKbps"));
        }
        // After the loop the definition is 6 (480 wide); the explicit frameResolutionType option
        // overrides it, so the next preview is 240 wide.
        viewer.setLocalStreamOption(new JSONObject().put("frameResolutionType",
                Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution240x160.getValue()));
        viewer.setLocalView(new VHRenderView(context()), AUDIO_AND_VIDEO, null);
        assertEquals(240, viewer.getLocalStream().width);
    }

    @Test
    public void previewAttributesShareStreamAndDefaultStream() throws Exception {
        ApiServer.Webinar webinar = webinar(null);
        InterActive viewer = join(false, guest(webinar, "dee@x"), new Events());
        VHRenderView view = new VHRenderView(context());
        // The given attributes JSON is kept and merged with nickName (the guest's email) and
        // avatar.
        viewer.setLocalView(view, AUDIO_AND_VIDEO, "{\"role\":\"guest\"}");
        JSONObject attributes = new JSONObject(viewer.getLocalStream().attributes);
        assertEquals("guest", attributes.getString("role"));
        assertEquals("dee@x", attributes.getString("nickName"));
        assertTrue(attributes.has("avatar"));
        assertTrue(viewer.getLocalStream().renderViews.contains(view));

        // Stream type 5 must give muted audio, mixAudio and mixVideo false, and beautify switched
        // off.
        viewer.setLocalView(view, 5, null);
        Stream share = viewer.getLocalStream();
        assertTrue(share.audioMuted);
        assertFalse(share.option.getBoolean("mixAudio"));
        assertFalse(share.option.getBoolean("mixVideo"));
        // VHBeautifyKit is a process-wide singleton, so this reads state that any earlier call may
        // have set.
        assertFalse(com.pelvador.beautify.VHBeautifyKit.getInstance().beautifyEnabled);

        // With no arguments the default stream depends on role: the guest gets 480 wide with 2
        // spatial layers, the host 640 wide with maxBitrateKbps 1000.
        Stream guestDefault = viewer.initLocalStream(null, null);
        assertEquals(480, guestDefault.width);
        assertEquals(2, guestDefault.option.getInt("numSpatialLayers"));
        // host() signs in as "host-" + id, replacing PelvadorSDK.user for the rest of the test.
        InterActive host = join(false, host(webinar), new Events());
        Stream hostDefault = host.initLocalStream(null, null);
        assertEquals(640, hostDefault.width);
        assertEquals(1000, hostDefault.option.getInt("maxBitrateKbps"));
    }

    @Test
    public void vhilssPreviewsAndPublishesOnItsOwn() throws Exception {
        Events events = new Events();
        // VHILSS needs no init: the EGL base is available right after construction.
        VHILSS vhilss = new VHILSS(context(), true, events);
        assertNotNull(vhilss.getEglBase());
        // VHILSS maps definitions 0 to 3 to these widths; definition 1 gives 320 here against 240
        // in InterActive, and 3 falls back to 192.
        int[] widths = {192, 320, 480, 192};
        for (int definition = 0; definition < widths.length; definition++) {
            vhilss.setDefinition(definition);
            vhilss.setLocalView(new VHRenderView(context()), AUDIO_AND_VIDEO, null);
            assertEquals(widths[definition], vhilss.getLocalStream().width);
        }
        ApiServer.Webinar webinar = webinar(null);
        // Enters with the paas_access_token from the guest's WebinarInfoData and an empty
        // attributes object.
        vhilss.enterRoom(guest(webinar, "eve@x").getWebinarInfoData().interact.paas_access_token, "{}");
        // The second argument becomes the attribute actualName, and type is set to "publisher".
        vhilss.publish("Eve", "eve-id");
        JSONObject attributes = new JSONObject(vhilss.getLocalStream().getUserAttributes());
        assertEquals("publisher", attributes.getString("type"));
        assertEquals("eve-id", attributes.getString("actualName"));
        vhilss.unpublish();
        // No idle has run since construction, so these four callbacks must arrive before this
        // point, in this exact order.
        assertEquals(List.of("connect", "status VHRoomStatusConnected", "publish", "unpublish"), events.log);
        // Teardown must put the audio mode back to MODE_NORMAL once the looper has run.
        vhilss.destory();
        idle();
        assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).getMode());
    }

    @Test
    public void mixOptionNeedsTheRoomAndAPublishedStream() {
        WebinarInfo info = host(webinar(null));
        InterActive host = join(false, info, new Events());
        Result early = new Result();
        // Before any preview, enterRoom or publish the mix option fails with -1.
        host.setRoomBroadCastMixOption(host.getMaxJson(true, true, "x"), early);
        assertEquals(-1, early.code);

        host.setLocalView(new VHRenderView(context()), AUDIO_AND_VIDEO, null);
        host.enterRoom();
        // No idle after publish: the local streamId must already be usable by the next call.
        host.publish();
        Result published = new Result();
        host.setRoomBroadCastMixOption(host.getMaxJson(true, true, host.getLocalStream().streamId), published);
        assertEquals(0, published.code);
        Result unknown = new Result();
        host.setRoomBroadCastMixOption(host.getMaxJson(true, false, "no-such-stream"), unknown);
        // A stream id the room does not know gives 404.
        assertEquals(404, unknown.code);
    }
}
