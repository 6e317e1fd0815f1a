// Stand-in for the vhss module's activity API (the SDK's vhss module is not part of this repository).
// It answers from com.pelvador.standin.ApiServer.
package com.pelvador.vhss.network;

import com.pelvador.standin.ApiServer;
import com.pelvador.vhss.CallBack;

public class ActivityNetworkRequest {
    /** {"data":{"permissions":…}}: the webinar's paid permissions, none unless its record gives them. */
    public static void getConfigList(String webinarId, String userId, CallBack<String> callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.configList(server.webinar(webinarId)), callBack::onSuccess, callBack::onError);
    }

    public static void liveStart(String webinarId, String recordId, String startType, String status, CallBack callBack) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.liveStart(server.webinar(webinarId), status), () -> callBack.onSuccess(status), callBack::onError);
    }
}
