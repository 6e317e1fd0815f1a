// Stand-in for the business module's legacy message connection (the SDK's business module is not part of this repository).
// It joins the webinar's IM channel of com.pelvador.standin.ApiServer as the viewer and leaves it on disconnect.
package com.pelvador.business;

import android.view.View;

import com.pelvador.business.data.WebinarInfo;
import com.pelvador.standin.ApiServer;

public class MessageServer {
    public interface Callback {
        void onEvent(MsgInfo msgInfo);
    }

    public static class MsgInfo {
        public int event;
        public View h5DocView;
        public int watchType;
    }

    private Callback callback;
    private ApiServer.ImConnection connection;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setWebinarInfo(WebinarInfo info) {
        disconnect();
        connection = ApiServer.get().joinChannel(ApiServer.get().webinar(info.webinar_id).channelId, info.join_id);
    }

    public void disconnect() {
        if (connection != null) {
            ApiServer.get().leaveChannel(connection);
            connection = null;
        }
    }
}
