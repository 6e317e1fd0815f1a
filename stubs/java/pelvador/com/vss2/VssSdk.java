// Stand-in for the legacy vss2 module's entry point (the SDK's vss2 module is not part of this repository).
package pelvador.com.vss2;

import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.room.VssRoomManager;

public class VssSdk {
    private static final VssSdk INSTANCE = new VssSdk();

    public static VssSdk getInstance() {
        return INSTANCE;
    }

    /** The nickname of the user in the entered vss room, or "" before one is entered. */
    public String getNickName() {
        ResponseRoomInfo info = VssRoomManager.getInstance().getRoomInfo();
        return info == null ? "" : info.nick_name;
    }
}
