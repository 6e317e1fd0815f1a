// Stand-in for the business module's legacy interactive repository (the SDK's business module is not part of this repository).
// It answers from com.pelvador.standin.ApiServer's room rules.
package com.pelvador.business.data.source;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.source.remote.InteractiveRemoteDataSource;
import com.pelvador.standin.ApiServer;

public class InteractiveRepository {
    private static final InteractiveRepository INSTANCE = new InteractiveRepository();

    public static InteractiveRepository getInstance(InteractiveRemoteDataSource remote) {
        return INSTANCE;
    }

    public void onDownMic(String joinId, String webinarId, String operatorId, RequestCallback callback) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.downMic(server.webinar(webinarId), joinId), callback::onSuccess, callback::onError);
    }

    public void onSwitchDevice(String joinId, String webinarId, int device, int type, String operatorId, RequestCallback callback) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.setDevice(server.webinar(webinarId), joinId, String.valueOf(device), String.valueOf(type)),
                callback::onSuccess, callback::onError);
    }
}
