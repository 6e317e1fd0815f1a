/*
 * Gives empty bodies for the Room.RoomDelegate events. These cover connection, errors, publish and
 * subscribe changes, stream add, remove and update, internal streams, reconnect attempts and
 * stream mixing. Rtc uses an instance as its initial roomCallbackV2, so events routed there are
 * dropped until a real delegate replaces it.
 */
package com.pelvador.business_interactive;

import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;

import org.json.JSONObject;

/**
 * Public and non-final, so a subclass can override just the events it needs.
 */
public class SimpleRoomCallbackV2 implements Rtc.RoomCallbackV2 {

    @Override
    public void onDidConnect(Room room, JSONObject extendJson) {

    }

    @Override
    public void onDidError(Room room, Room.VHRoomErrorStatus status, String reason) {

    }

    @Override
    public void onDidPublishStream(Room room, Stream stream) {

    }

    @Override
    public void onDidInternalStreamAdded(Room room, Stream stream) {

    }

    @Override
    public void onDidInternalStreamRemoved(Room room, Stream stream) {

    }

    @Override
    public void onDidInternalStreamFailed(Room room, Stream vhStream, JSONObject reason) {

    }

    @Override
    public void onDidUnPublishStream(Room room, Stream stream) {

    }

    @Override
    public void onDidSubscribeStream(Room room, Stream stream) {

    }

    @Override
    public void onDidUnSubscribeStream(Room room, Stream stream) {

    }

    @Override
    public void onDidChangeStatus(Room room, Room.VHRoomStatus status) {

    }

    @Override
    public void onDidAddStream(Room room, Stream stream) {

    }

    @Override
    public void onDidRemoveStream(Room room, Stream stream) {

    }

    @Override
    public void onDidUpdateOfStream(Stream stream, JSONObject jsonObject) {

    }

    @Override
    public void onReconnect(int current,int max) {

    }

    @Override
    public void onStreamMixed(JSONObject jsonObject) {

    }
}
