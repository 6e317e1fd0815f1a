/*
 * Implements the seven required Rtc.RoomCallback methods as no-ops and relies on the interface
 * defaults for the rest. Rtc uses an instance as its initial roomCallback.
 */
package com.pelvador.business_interactive;

import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

public class SimpleRoomCallBack implements Rtc.RoomCallback {

    @Override
    public void onDidConnect() {

    }

    @Override
    public  void onDidError() {

    }

    @Override
    public void onDidPublishStream(){

    }

    @Override
    public void onDidUnPublishStream() {

    }

    @Override
    public void onDidSubscribeStream(Stream stream, VHRenderView newRenderView) {

    }

    @Override
    public void onDidRoomStatus(Room room, Room.VHRoomStatus status) {

    }

    @Override
    public void onDidRemoveStream(Room room, Stream stream) {

    }
}
