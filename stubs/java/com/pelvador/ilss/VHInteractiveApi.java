// Stand-in for the SDK's interactive PaaS API (the SDK's ilss module is not part of this repository).
// The call goes through okhttp to com.pelvador.standin.ApiServer, which answers {"code":…,"msg":…}.
package com.pelvador.ilss;

import com.pelvador.standin.ApiServer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class VHInteractiveApi {
    /** Drops the user's connection to the media room. */
    public static void forceLeaveRoom(String roomId, String token, String userId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("room", roomId);
        params.put("token", token);
        params.put("user", userId);
        ApiServer.get().paas("force-leave", params, callback);
    }
}
